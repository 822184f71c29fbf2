/*
 * Downloads voice messages one at a time through a FIFO queue. The head of mQueue is the download
 * in progress, and later requests wait behind it. For the head, it first compares the deadline
 * with server-synced time, then either downloads from the message's remote address or first
 * fetches that address from TokenManager when only a file key is known. Each end result (overdue,
 * error or finish) sets the message's file state, writes it into the stored message JSON, posts
 * EventBus events, and calls handlerNextDownLoadTask to drop the head and start the next entry.
 * The single instance keeps the application context.
 */
package com.brirevan.chat.message.util;

import android.content.Context;
import android.os.SystemClock;
import android.text.TextUtils;

import com.brirevan.bean.chat.DbChatMessage;
import com.brirevan.bean.dao.DBServeImpl;
import com.brirevan.bean.event.ChatData;
import com.brirevan.bean.msg.ChatMsg;
import com.brirevan.bean.util.ChatFileManager;
import com.brirevan.utils.common.CollectionUtil;
import com.brirevan.chat.message.event.AudioMsgEvent;
import com.brirevan.common.util.servertime.ServerTimeSyncUtil;
import com.brirevan.deal.message.serve.UploadProgressManager;
import com.brirevan.log.LogUtil;
import com.brirevan.msg.bean.AudioMsg;
import com.brirevan.msg.im.ImAudioMsg;
import com.brirevan.qiniu.ICloudManager;
import com.brirevan.qiniu.ICloudService;
import com.brirevan.qiniu.TokenManager;
import com.brirevan.utils.encode.JSONUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;

import org.greenrobot.eventbus.EventBus;

/**
 * 语音文件下载队列管理
 */

public class AudioDownloadManager {

    private static final String TAG = "AudioDownloadManager";

    /**
     * Only the application context is kept, so the long-lived instance does not hold an Activity.
     */
    private Context context;

    /**
     * 待下载队列
     */
    private LinkedBlockingQueue<AudioMsg> mQueue;

    private static volatile AudioDownloadManager instance;

    /**
     * One shared start time is enough because only the queue head downloads; onDwonLoadFinish
     * reads it to compute the cost.
     */
    private long startDownLoadTime;

    private AudioDownloadManager(Context context) {
        this.context = context.getApplicationContext();
        mQueue = new LinkedBlockingQueue<>();
    }

    /**
     * The context is used only by the call that creates the instance.
     */
    public static AudioDownloadManager getInstance(Context context) {
        if (instance == null) {
            instance = new AudioDownloadManager(context);
        }
        return instance;
    }

    /**
     * contains relies on AudioMsg equality to drop duplicates. Work starts only if the queue was
     * empty. For example, with [A] queued, calling with B gives [A, B] and starts nothing; when A
     * ends, poll removes A and B is checked.
     */
    public void startDwonLoadAudioFile(AudioMsg audioMsg) {
        if (audioMsg == null) {
            LogUtil.i(TAG, "startDwonLoadAudioFile, but audioMsg is null");
            return;
        }
        if (mQueue.contains(audioMsg)) {
            LogUtil.i(TAG, "已在下载队列中，不再重复下载");
            return;
        }
        // The new head stays in the queue while it runs, so the duplicate check and
        // hasDownLoadTask still see it.
        if (mQueue.isEmpty()) {
            mQueue.offer(audioMsg);
            checkAudioInfo(audioMsg);
        } else {
            mQueue.offer(audioMsg);
        }

    }

    private void checkAudioInfo(AudioMsg audioMsg) {
        LogUtil.i(TAG, "checkAudioInfo, audioMsg = " + audioMsg);
        // Past the deadline, the message gets state 2 and is skipped without any network call.
        if (ServerTimeSyncUtil.getCurrentMillTime(context) > audioMsg.getDeadline()) {
            onDownLoadOverdue(audioMsg);
            handlerNextDownLoadTask();
            return;
        }
        if (!TextUtils.isEmpty(audioMsg.getRemoteAddr())) {
            startDownLoad(audioMsg);
        } else if (!TextUtils.isEmpty(audioMsg.getFileKey())) {
            getDownloadUrl(audioMsg);
        } else {
            // With neither an address nor a file key, there is nothing to download, so the message
            // is marked as failed.
            onDownLoadError(audioMsg);
            handlerNextDownLoadTask();
        }
    }

    private void startDownLoad(AudioMsg audioMsg) {
        // Progress is reset to 0 and state 3 is stored and posted before the request starts, so
        // the UI shows the download as running.
        UploadProgressManager.getInstance().addOrUpdateUploadProgress(audioMsg.getMsgId(), 0d);
        updateAudioMsg(audioMsg, 3, false, true, true);

        startDownLoadTime = SystemClock.elapsedRealtime();
        String dir = ChatFileManager.getVoiceDir();
        ICloudService.downLoadForFile(context, audioMsg.getRemoteAddr(),
                dir, audioMsg.getMsgId(),
                new ICloudManager.OnDownLoadListener() {
                    @Override
                    public void onProgress(long bytesRead, long contentLength) {
                        onDownLoadProgress(audioMsg, bytesRead);
                    }

                    @Override
                    public void onError(int errorCode, String msg) {
                        LogUtil.e(TAG, "download error:" + errorCode + "," + msg);
                        onDownLoadError(audioMsg);
                        handlerNextDownLoadTask();
                    }

                    @Override
                    public void onFinish(byte[] data) {
                        onDwonLoadFinish(audioMsg);
                        handlerNextDownLoadTask();
                    }
                });
    }

    /**
     * 处理下一条下载任务(同一个时间最多下载一条语音)
     */
    private void handlerNextDownLoadTask() {
        // poll drops the head whichever message ended, so each finished task must call this
        // exactly once.
        mQueue.poll();
        if (!mQueue.isEmpty()) {
            LogUtil.i(TAG, "handlerNextDownLoadTask");
            // peek, not poll, keeps the new head queued while it runs. If that entry is overdue or
            // has no address, checkAudioInfo calls back here at once, so a run of such entries is
            // drained in one call chain.
            checkAudioInfo(mQueue.peek());
        }
    }

    /**
     * 下载文件
     */
    private void getDownloadUrl(final AudioMsg audioMsg) {
        // One file key is sent, and the first returned entry becomes the remote address before
        // startDownLoad.
        String fileKey = audioMsg.getFileKey();

        List<String> list = new ArrayList<>();
        list.add(fileKey);
        TokenManager.getDownloadToken(context, 2, list, null, null,
                new TokenManager.OnNewDownLoadTokenListener() {
                    @Override
                    public void onSuccess(List<String> list) {

                        if (CollectionUtil.isEmpty(list)) {
                            LogUtil.i(TAG, "getDownloadToken, is empty");
                            onDownLoadError(audioMsg);
                            handlerNextDownLoadTask();
                            return;
                        }
                        LogUtil.d(TAG, "get token success:" + list.get(0));
                        // The address is stored on the message object itself, so startDownLoad
                        // reads it from there.
                        audioMsg.setRemoteAddr(list.get(0));
                        startDownLoad(audioMsg);
                    }

                    @Override
                    public void onFailure(String msg, Throwable throwable) {
                        LogUtil.e(TAG, "get token error:" + msg);
                        onDownLoadError(audioMsg);
                        handlerNextDownLoadTask();
                    }
                });
    }

    /**
     * 下载失败
     */
    private void onDownLoadError(AudioMsg audioMsg) {
        LogUtil.i(TAG, "onDownLoadError");
        // A failure is reported with cost 0 and the generic reason. The message then gets state 1
        // with its progress entry removed.
        AudioFileBehavior
                .uploadFileDownLoadState(context, AudioFileBehavior.ADUIO_DOWN_FAILED, 0L,
                        audioMsg.getLength(), AudioFileBehavior.DOWN_OTHER_ERROR);
        updateAudioMsg(audioMsg, 1, true, true, true);
    }

    /**
     * 下载中，回调进度
     */
    private void onDownLoadProgress(AudioMsg audioMsg, long bytesRead) {
        // Progress arriving after state 4 is ignored, so it cannot overwrite the finished state
        // with 3.
        if (audioMsg.getAudioFileState() == 4) {
            LogUtil.i(TAG, "已完成下载不再回调进度");
            return;
        }
        UploadProgressManager.getInstance().addOrUpdateUploadProgress(audioMsg.getMsgId(), bytesRead);
        // Progress only posts AudioMsgEvent; there is no database write, and ChatData needs a
        // database result.
        updateAudioMsg(audioMsg, 3, false, false, false);
    }

    /**
     * 下载完成
     */
    private void onDwonLoadFinish(AudioMsg audioMsg) {
        LogUtil.i(TAG, "onDwonLoadFinish");
        // elapsedRealtime is not affected by wall-clock changes, so the cost stays valid if the
        // clock is set during a download.
        long downLoadCostTime = SystemClock.elapsedRealtime() - startDownLoadTime;
        AudioFileBehavior
                .uploadFileDownLoadState(context, AudioFileBehavior.ADUIO_DOWN_SUCCESS, downLoadCostTime,
                        audioMsg.getLength(), "");
        updateAudioMsg(audioMsg, 4, true, true, true);
    }

    /**
     * 下载出错，超出有效期
     *
     * @param audioMsg
     */
    private void onDownLoadOverdue(AudioMsg audioMsg) {
        LogUtil.i(TAG, "onDownLoadOverdue");
        // Unlike the error and finish paths, no behavior report is sent here.
        updateAudioMsg(audioMsg, 2, true, true, true);
    }

    /**
     * 更新消息状态
     *
     * @param audioMsg         语音数据
     * @param audioFileState   文件状态
     * @param removeUploadPro  是否移除下载进度
     * @param isUpdateDataBase 下载装填是否存入数据库
     * @param postChatData     是否发送聊天消息，全局刷新数据
     */
    private void updateAudioMsg(AudioMsg audioMsg, int audioFileState,
                                boolean removeUploadPro, boolean isUpdateDataBase,
                                boolean postChatData) {
        // The state is set on the object first, so updateAudioFileStatus writes the new value.
        audioMsg.setAudioFileState(audioFileState);
        if (removeUploadPro) {
            UploadProgressManager.getInstance().removeUploadProgress(audioMsg.getMsgId());
        }
        DbChatMessage dbChatMessage = null;
        if (isUpdateDataBase) {
            dbChatMessage = updateAudioFileStatus(audioMsg);
        }
        // 更新当前页面语音文件状态
        AudioMsgEvent audioMsgEvent = new AudioMsgEvent(audioMsg);
        EventBus.getDefault().post(audioMsgEvent);
        //更新聊天页面语音文件状态
        if (dbChatMessage != null && postChatData) {
            ChatData chatData = new ChatData();
            chatData.setData(audioMsg);
            chatData.setType(2);
            EventBus.getDefault().post(chatData);
        }
    }

    /**
     * 更新语音文件的下载状态
     *
     * @param message
     * @return
     */
    public DbChatMessage updateAudioFileStatus(ChatMsg message) {
        // Reads the stored row by msgId, decodes its bytes as ImAudioMsg JSON, replaces the file
        // state, re-encodes it and updates the row. It returns null when there is no row, the
        // message is not an AudioMsg, or the update fails.
        DBServeImpl dbServe = DBServeImpl.getInstance(context);
        DbChatMessage dbChatMessage = dbServe.queryConversationMessage(message.getMsgId());
        if (dbChatMessage == null) {
            return null;
        }

        if (message instanceof AudioMsg) {
            AudioMsg audioMsg = (AudioMsg) message;
            String msgJson = new String(dbChatMessage.getMsg());
            ImAudioMsg audioMessage = JSONUtil.fromJson((msgJson), ImAudioMsg.class);
            audioMessage.setAudioFileState(audioMsg.getAudioFileState());
            dbChatMessage.setMsg(JSONUtil.toJSON(audioMessage).getBytes());
            // 更新数据库消息
            boolean result = dbServe.getMessageRxDao()
                    .updateBy(dbChatMessage, "msgId", message.getMsgId());
            return result ? dbChatMessage : null;
        } else {
            return null;
        }

    }

    /**
     * Returns true both for the running head and for entries still waiting.
     */
    public boolean hasDownLoadTask(AudioMsg audioMsg) {
        if (mQueue.isEmpty()) {
            return false;
        }
        return mQueue.contains(audioMsg);
    }


}
