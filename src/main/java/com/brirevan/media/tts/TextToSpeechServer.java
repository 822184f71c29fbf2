/*
 * Turns text messages into spoken audio by queuing download work and playing the results in order,
 * with only one message current at a time. speak resets state and records the message id.
 * enqueueTtsTask then checks the text on a single background thread and gives the download manager
 * one bean, or several segments for long text. Download callbacks move beans of the current
 * message into the play queue, and the first one starts playback. Completion callbacks play the
 * queued segments until the last one, then report timing and notify the listener; stopTts and
 * release end the cycle.
 */
package com.brirevan.media.tts;

import android.content.Context;
import android.media.AudioManager;
import android.text.TextUtils;

import com.brirevan.audio.play.AudioPlayer;
import com.brirevan.bean.util.HandlerUtil;
import com.brirevan.bean.util.ThreadCheck;
import com.brirevan.bean.util.ToastUtil;
import com.brirevan.utils.common.CollectionUtil;
import com.brirevan.log.LogUtil;
import com.brirevan.media.R;
import com.brirevan.media.tts.bean.TextToVoiceBean;
import com.brirevan.media.tts.behavior.TtsBehavior;
import com.brirevan.media.tts.behavior.data.TtsCutsTimeBean;
import com.brirevan.media.tts.manager.TTSDownCacheManager;
import com.brirevan.media.tts.manager.TTSPlayManager;
import com.brirevan.media.tts.util.TtsUtil;
import com.brirevan.msg.bean.TextMsg;

import java.util.List;
import java.util.Objects;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class TextToSpeechServer implements AudioPlayer.OnPlayListener, DownloadCallback {

    private static final String TAG = "weichat_tts_TextToVoiceServer";

    /**
     * Set by speak and cleared by stopTts; the callbacks check it so that results arriving after a
     * stop are dropped.
     */
    private boolean isRunning;

    private Context context;
    private long startTime;
    /**
     * Id of the message being spoken. Download and playback callbacks ignore beans with a
     * different id, which filters out stale and prefetched work.
     */
    private String currentMsgId;
    private TtsCutsTimeBean cutsTimeBean;
    private OnTtsPlayFinishListener finishListener;
    /**
     * First bean that started playback for the current message. While it is non-null, later
     * successful downloads are only queued and do not start playback again.
     */
    private TextToVoiceBean currentBean;
    /**
     * Volatile because enqueueTtsTask may replace a shut-down executor. A single thread keeps
     * beans reaching the download queue in the order the tasks were submitted.
     */
    private volatile ExecutorService executor = Executors.newSingleThreadExecutor();

    private final TTSPlayManager playManager;
    private final TTSDownCacheManager downCacheManager;

    public TextToSpeechServer(Context context) {
        this.context = context.getApplicationContext();
        // Both managers get this server, which implements the player listener and the download
        // callback interfaces handled below.
        playManager = new TTSPlayManager(this.context, this);
        downCacheManager = new TTSDownCacheManager(this.context, this);
    }

    /**
     * tts 开始播放转换接口
     */
    public void speak(TextMsg textMsg, OnTtsPlayFinishListener listener, boolean isSelfClick) {
        LogUtil.d(TAG, "当前要进行tts的消息：" + "textMsg = " + textMsg);
        // The start time and a fresh timing bean are set before queuing, because the first-play
        // and total times recorded later are measured from this moment.
        startTime = System.currentTimeMillis();
        cutsTimeBean = new TtsCutsTimeBean();
        finishListener = listener;
        currentMsgId = textMsg.getMsgId();
        isRunning = true;
        // Setting this to null lets the first downloaded bean of the new message start playback.
        currentBean = null;
        //确保处于播放状态
        playManager.setPlayEnabled(true);
        //清除所有数据，等待上次播放完成的中断后才能下一个请求
        playManager.clearQueue();
        downCacheManager.clearQueue();
        // The new message is queued only after both queues are cleared, so leftover beans from an
        // earlier message cannot play first.
        enqueueTtsTask(textMsg, isSelfClick);
    }

    /**
     * 预回调加载接口
     */
    public void prefetch(TextMsg textMsg, boolean isSelfClick) {
        LogUtil.d(TAG, "开始对下一个消息提前下载");
        // Unlike speak, this leaves currentMsgId and the queues untouched, so beans downloaded for
        // this message are not added to the play queue while another message is current.
        enqueueTtsTask(textMsg, isSelfClick);
    }

    /**
     * 加入下载队列
     *
     * @param isSelfClick 用于当tts过程中, 加入队列失败,出现toast提示
     */
    public void enqueueTtsTask(final TextMsg textMsg, final boolean isSelfClick) {
        // stopTts shuts the executor down, so a new one is created here to let tasks submitted
        // after a stop still run.
        if (executor.isShutdown()) {
            LogUtil.d(TAG, "coverSingleThread isShutdown.......create......");
            executor = Executors.newSingleThreadExecutor();
        }
        // 加入队列前先判断文本是否符合规范
        executor.execute(new Runnable() {
            @Override
            public void run() {
                // Null, empty or invalid text ends the task with nothing queued. The toast appears
                // only when the user triggered the request.
                if (textMsg == null || TextUtils.isEmpty(textMsg.getText()) || !TtsUtil.isValidText(textMsg.getText())) {
                    LogUtil.d(TAG, "isSelfClick = " + isSelfClick);
                    //只有用主动方式触发，才出现toast
                    if (isSelfClick) {
                        ToastUtil.showShort(context, context.getString(R.string.tts_change_fail));
                    }
                    return;
                }
                //当前消息是否超过长度
                boolean isOverSegment = TtsUtil.isOverSegmentLength(textMsg.getText());
                //当前消息是否已经变化了
                boolean currentOperation = Objects.equals(textMsg.getMsgId(), currentMsgId) && cutsTimeBean != null;
                if (currentOperation) { //保存当前消息长度
                    cutsTimeBean.setTextLength(textMsg.getText().length());
                    cutsTimeBean.setSelfClick(isSelfClick);
                }

                LogUtil.d(TAG, "当前文本长度:" + textMsg.getText().length() + "当前线程 = " + Thread.currentThread());
                // Short text becomes one bean. Longer text is split, and each segment is queued in
                // list order; a null or empty split queues nothing.
                if (!isOverSegment) {
                    TextToVoiceBean toVoiceBean = TtsUtil.toVoiceBean(textMsg);
                    downCacheManager.addToQueue(toVoiceBean);
                } else {
                    List<TextToVoiceBean> voiceBeans = TtsUtil.splitIntoSegments(textMsg);
                    if (!CollectionUtil.isEmpty(voiceBeans)) {
                        for (TextToVoiceBean textToVoiceBean : voiceBeans) {
                            downCacheManager.addToQueue(textToVoiceBean);
                        }
                    }
                }
            }
        });
    }

    /**
     * 是否正在播放
     */
    public boolean isPlaying() {
        return playManager.isPlaying();
    }

    /**
     * 停止tts
     */
    public synchronized void stopTts() {
        try {
            isRunning = false;
            // shutdownNow interrupts the running task and drops pending ones.
            executor.shutdownNow();
            downCacheManager.release();
            currentBean = null;
            //面对当前正在播放的tts也采取停止
            playManager.resetQueue();
        } catch (Exception e) {
            LogUtil.e(TAG, "tts stop Exception", e);
        } finally {
            // stopPlay runs in finally, so playback stops even if releasing the downloader or
            // resetting the queue throws.
            playManager.stopPlay();
        }
    }

    /**
     * 释放资源 先停止下载，再释放音频播放相关
     */
    public void release() {
        // Stopping first ends downloads and playback before the player itself is released.
        stopTts();
        playManager.releasePlayer();
    }

    @Override
    public synchronized void onDownloadSuccess(TextToVoiceBean bean) {
        // The result is handled on the UI thread, where onCompletePlay also does its work, so
        // currentBean and the play queue are changed from one thread.
        HandlerUtil.runOnUIThread(new Runnable() {
            @Override
            public void run() {
                if (bean != null && isRunning) {
                    LogUtil.d(TAG, "下载完成的回调：toVoiceBean = " + bean);
                    //无效消息
                    if (!Objects.equals(bean.getMsgId(), currentMsgId)) {
                        return;
                    }
                    // Every bean of the current message is queued. Only the first, while
                    // currentBean is still null, notifies the listener, records the time to first
                    // play and starts playback. For a message split into three segments, segment
                    // one starts playback and segments two and three wait in the queue.
                    playManager.addToPlayQueue(bean);
                    //已经播放
                    if (currentBean != null) {
                        return;
                    }
                    //开始播放
                    if (finishListener != null) {
                        finishListener.textToSpeechStartPlay();
                    }
                    //开始播放时间
                    if (cutsTimeBean != null) {
                        long endTime = System.currentTimeMillis() - startTime;
                        cutsTimeBean.setStartPlayTime(endTime);
                    }
                    currentBean = bean;
                    //开始播发
                    playManager.startPlay();
                }
            }
        });

    }

    @Override
    public void onDownloadFail(TextToVoiceBean toVoiceBean, String errorCode) {
        LogUtil.d(TAG, "downFail：toVoiceBean = " + toVoiceBean);
        // Failures after a stop or for another message are ignored, while a null bean passes this
        // check and counts as a failure of the current message. Unlike the success path, this runs
        // on the calling thread.
        if (!isRunning || (toVoiceBean != null && !Objects.equals(toVoiceBean.getMsgId(), currentMsgId))) {
            return;
        }
        //下载失败处理
        if (finishListener != null) {
            finishListener.textToSpeechDownError();
        }
        if (cutsTimeBean != null) {
            cutsTimeBean.setFinishPlay(errorCode);
        }

    }

    @Override
    public void onDownloadStart(TextToVoiceBean textToVoiceBean) {
        HandlerUtil.runOnUIThread(new Runnable() {
            @Override
            public void run() {
                if (textToVoiceBean == null) {
                    return;
                }
                // Only downloads for the current message notify the listener, so prefetch
                // downloads stay silent.
                if (Objects.equals(currentMsgId, textToVoiceBean.getMsgId()) && finishListener != null) {
                    finishListener.textToSpeechStartDownPcm();

                }
            }
        });
    }

    /**
     * These player lifecycle events need no handling here; completion, errors and focus changes
     * are handled further down.
     */
    @Override
    public void onStartPlay(AudioManager audioManager) {

    }

    @Override
    public void onPrepared() {

    }

    @Override
    public void onPausePlay() {

    }

    @Override
    public void onResumePlay() {

    }

    @Override
    public void onStopPlay(AudioManager audioManager) {

    }

    @Override
    public void onPlayerRelease() {

    }

    @Override
    public void onPlayError(String error) {
        // Not filtered by isRunning or message id, so every player error reaches the listener and
        // records finish code "5".
        LogUtil.e(TAG, "onPlayError error : " + error);
        if (finishListener != null) {
            finishListener.textToSpeechPlayError();
        }
        if (cutsTimeBean != null) {
            cutsTimeBean.setFinishPlay("5");
        }
    }

    @Override
    public synchronized void onCompletePlay(AudioManager audioManager) {
        HandlerUtil.runOnUIThread(new Runnable() {
            @Override
            public void run() {
                if (!isRunning) {
                    return;
                }
                LogUtil.d(TAG, "播放完成回调" + " 当前线程 = " + Thread.currentThread() + "is main:" + ThreadCheck.isMainThread());
                // The head of the queue is the bean that just finished. It is read before removal
                // so its segment indexes can still be checked once the queue is empty.
                TextToVoiceBean mToVoiceBean = playManager.getPlayQueue().peek();
                playManager.getPlayQueue().poll();
                // 如果列表非空还是认为可以播放
                if (!playManager.getPlayQueue().isEmpty()) {
                    LogUtil.d(TAG, "播放队列有消息，继续转换......");
                    playManager.startPlay();
                    return;
                }
                if (mToVoiceBean == null) {
                    return;
                }
                // Equal indexes mark the last segment: the run ends with finish code "6", total
                // time and a behavior report. Otherwise, for example countIndex 3 with
                // currentIndex 2 and an empty queue, later segments have not arrived, and the
                // listener gets a download error.
                if (mToVoiceBean.getCountIndex() == mToVoiceBean.getCurrentIndex()) {
                    //播放完毕
                    if (cutsTimeBean != null) {
                        cutsTimeBean.setFinishPlay("6");
                        long endTime = System.currentTimeMillis() - startTime;
                        cutsTimeBean.setTotalPlayTime(endTime);
                        //数据上报
                        TtsBehavior.ttsBehaviorData(cutsTimeBean);
                    }
                    if (finishListener != null) {
                        //已经播发完去执行
                        currentBean = null;
                        LogUtil.d(TAG, "onCompletePlay 开始连续tts播放");
                        finishListener.textToSpeechFinishPlay();
                    }
                } else {
                    LogUtil.d(TAG, "当前长文本未播放完 并且播放队列无数据，说明下载未完成或出现了下载异常，采用超时策略");
                    if (finishListener != null) {
                        finishListener.textToSpeechDownError();
                    }
                }

            }
        });

    }

    @Override
    public void onAudioFocusChange(int focusType) {
        // Every focus type is forwarded in the same way, with no isRunning check.
        LogUtil.d(TAG, "onAudioFocusChange type:" + focusType);
        if (finishListener != null) {
            finishListener.textToSpeechFocusChange();
        }
    }

}
