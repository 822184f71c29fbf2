/*
 * Keeps stored video and live-photo chat messages in step with their download and upload progress,
 * and passes video token, record-parameter and download-URL requests to ChatVideoHttpProxy. Each
 * update method loads a DbChatMessage by message id and parses its byte payload into an ImTextMsg.
 * It then parses that message's new-content JSON into an ImVideoMsg or ImLivePhotoMsg, changes
 * some fields, and serializes both layers back before writing the row. The UI is told through a
 * ChatData event on the default EventBus, posted with type 2 for ordinary changes or 3 when a
 * caller reports a successful download. One shared instance from getInstance holds the proxy and
 * the database service used by every method.
 */
package com.brirevan.deal.message.serve;

import android.content.Context;

import com.brirevan.bean.chat.DbChatMessage;
import com.brirevan.bean.dao.DBServeImpl;
import com.brirevan.bean.event.ChatData;
import com.brirevan.bean.im.ImTextMsg;
import com.brirevan.bean.init.WeiChatApp;
import com.brirevan.bean.msg.ChatMsg;
import com.brirevan.deal.message.convert.BeanConvert;
import com.brirevan.deal.message.net.ChatVideoHttpProxy;
import com.brirevan.deal.message.net.bean.DownloadUrlVo;
import com.brirevan.deal.message.net.bean.FileUrlParam;
import com.brirevan.deal.message.net.bean.VideoRecordParam;
import com.brirevan.deal.message.net.bean.VideoTokenParam;
import com.brirevan.deal.message.net.bean.VideoTokenVo;
import com.brirevan.deal.message.serve.interfaces.IChatVideoServe;
import com.brirevan.deal.message.util.VideoFileUtil;
import com.brirevan.log.LogUtil;
import com.brirevan.msg.bean.LivePhotoMsg;
import com.brirevan.msg.bean.VideoMsg;
import com.brirevan.msg.im.ImLivePhotoMsg;
import com.brirevan.msg.im.ImVideoMsg;
import com.brirevan.utils.encode.JSONUtil;
import com.brirevan.utils.storage.FileUtils;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

import rx.Observable;

/**
 * Holds no per-message state; all message data lives in the database row, so every update re-reads
 * the row first and works on that copy.
 */
public class ChatVideoServeImpl implements IChatVideoServe {

    private final String TAG = "ChatVideoServeImpl";

    private ChatVideoHttpProxy chatVideoHttpProxy;

    private DBServeImpl dbServe;

    /**
     * Volatile so a thread that passes the unlocked null check in getInstance sees a fully
     * constructed object, not one whose fields are still being set.
     */
    private static volatile IChatVideoServe instance;


    /**
     * Only the context passed on the first successful call is used to build the proxy and database
     * service; contexts passed on later calls are ignored.
     */
    public static IChatVideoServe getInstance(Context context){
        if (null == instance) {
            synchronized (ChatVideoServeImpl.class) {
                // Second check inside the lock, so two threads that both saw null before locking
                // still create only one instance.
                if (null == instance) {
                    instance = new ChatVideoServeImpl(context);
                }
            }
        }

        return instance;
    }

    public ChatVideoServeImpl(Context context){
        chatVideoHttpProxy = new ChatVideoHttpProxy(context);

        // The database service comes from its own getInstance, so it is shared with any other code
        // that asks for it with a context.
        dbServe = DBServeImpl.getInstance(context);
    }


    @Override
    public Observable<VideoTokenVo> getUploadToken(VideoTokenParam param) {
        // Dialog type 6 is routed to the homework-transfer token request; any other value,
        // including unexpected ones, takes the ordinary upload token request. A null param throws
        // here before any request is made.
        if(param.getDialogType() == 6) {
            return chatVideoHttpProxy.getHomeworkTransferUploadToken(param);
        }else {
            return chatVideoHttpProxy.getUploadToken(param);
        }
    }

    @Override
    public Observable<VideoRecordParam> getRecordParam() {
        return chatVideoHttpProxy.getRecordParam();
    }

    @Override
    public Observable<VideoRecordParam> getRecordParamSync() {
        return chatVideoHttpProxy.getRecordParamSync();
    }

    @Override
    public Observable<DownloadUrlVo> getDownloadUrl(FileUrlParam param) {
        return chatVideoHttpProxy.getDownloadUrl(param);
    }

    @Override
    public void updateVideoThumbnailPathToDbAndUI(String msgId,String videoThumnailPath,boolean thumbnailHasDownload) {
        // 查询db中是否有该信息
        DbChatMessage dbChatMessage = dbServe.queryConversationMessage(msgId);
        // With no row left for this id, the thumbnail file just produced has no message to belong
        // to, so it is deleted instead of being left on disk.
        if (dbChatMessage == null) {
            LogUtil.i(TAG, "can not find dbChatMessage. videoThumnailPath:" + videoThumnailPath + " msgId:" + msgId);
            FileUtils.deleteFile(videoThumnailPath);
            return;
        }

        ImTextMsg imTextMsg = BeanConvert.getImTextMsgFromDbChatMessage(dbChatMessage);
        // The video fields live inside msgNewContent, so without it there is nothing to parse or
        // update and the row is left untouched.
        if (imTextMsg == null || imTextMsg.getMsgNewContent() == null) {
            LogUtil.i(TAG, "can not parse dbChatMessage to imTextMsg. videoThumnailPath:" + videoThumnailPath + " msgId:" + msgId);
            return;
        }

        // 更新视频聊天数据
        ImVideoMsg videoMsg = BeanConvert.getImVideoMsgFromImTextMsg(imTextMsg);
        if (videoMsg == null) {
            LogUtil.i(TAG, "can not parse dbChatMessage to imVideoMsg. videoThumnailPath:" + videoThumnailPath + " msgId:" + msgId);
            return;
        }

        // The previously stored thumbnail file is removed before its path is replaced, so each
        // message keeps at most one local thumbnail file through this method.
        if (videoMsg.getLocalThumbnailPath()!=null) {
            LogUtil.i(TAG, "updateVideoThumbnailPathToDbAndUI: delete thumbnail: " + videoMsg.getLocalThumbnailPath());
            FileUtils.deleteFile(videoMsg.getLocalThumbnailPath());
        }
        videoMsg.setLocalThumbnailPath(videoThumnailPath);
        videoMsg.setThumnailHasDownload(thumbnailHasDownload);
        // Order matters: the inner video JSON must be written into imTextMsg before imTextMsg
        // itself is serialized, otherwise the stored bytes would still hold the old content. The
        // outer JSON is stored as bytes in the platform default charset.
        imTextMsg.setMsgNewContent(JSONUtil.toJSON(videoMsg));

        // 保存到db
        dbChatMessage.setMsg(JSONUtil.toJSON(imTextMsg).getBytes());
        // When the write fails no event is posted, so the UI is never shown a state that was not
        // saved.
        if (!dbServe.updateConversationMsg(dbChatMessage)) {
            LogUtil.i(TAG, "updateConversationMsg failed.dbChatMessage:" + dbChatMessage);
            return;
        }

        VideoMsg videoMsg2 = new VideoMsg();
        // The returned object is used, not the empty one passed in; it is built from the saved row
        // plus the updated ImVideoMsg.
        videoMsg2 = VideoMsg.toVideoMsg(WeiChatApp.getAppContext(), videoMsg2, dbChatMessage, videoMsg);
        sendEventBus(videoMsg2, 2);
    }

    @Override
    public void updateVideoPathToDbAndUI(String msgId, String videoPath, boolean isDownloadSuccess) {
        // 查询db中是否有该信息
        DbChatMessage dbChatMessage = dbServe.queryConversationMessage(msgId);
        // Unlike the four-argument overload, a missing row here does not delete the file at
        // videoPath.
        if (dbChatMessage == null) {
            LogUtil.i(TAG, "can not find dbChatMessage. videoPath:" + videoPath + " msgId:" + msgId);
            return;
        }

        ImTextMsg imTextMsg = BeanConvert.getImTextMsgFromDbChatMessage(dbChatMessage);
        if (imTextMsg == null || imTextMsg.getMsgNewContent() == null) {
            LogUtil.i(TAG, "can not parse dbChatMessage to imTextMsg. videoPath:" + videoPath + " msgId:" + msgId);
            return;
        }

        // 更新视频聊天数据
        ImVideoMsg videoMsg = BeanConvert.getImVideoMsgFromImTextMsg(imTextMsg);
        if (videoMsg == null) {
            LogUtil.i(TAG, "can not parse dbChatMessage to imVideoMsg. videoPath:" + videoPath + " msgId:" + msgId);
            return;
        }
        // Only the local path changes here; the stored video-downloaded flag keeps its previous
        // value.
        videoMsg.setLocalVideoPath(videoPath);
        imTextMsg.setMsgNewContent(JSONUtil.toJSON(videoMsg));

        // 保存到db
        dbChatMessage.setMsg(JSONUtil.toJSON(imTextMsg).getBytes());
        if (!dbServe.updateConversationMsg(dbChatMessage)) {
            LogUtil.i(TAG, "updateConversationMsg failed.dbChatMessage:" + dbChatMessage);
            return;
        }

        VideoMsg videoMsg2 = new VideoMsg();
        // Built from the saved row alone through convertChatMag, so the video fields in the event
        // come from the bytes just written.
        videoMsg2 = videoMsg2.convertChatMag(WeiChatApp.getAppContext(), videoMsg2, dbChatMessage);
        // Example: isDownloadSuccess true posts type 3, false posts type 2; the row is saved the
        // same way in both cases.
        sendEventBus(videoMsg2, isDownloadSuccess ? 3 : 2);
    }

    @Override
    public void updateVideoPathToDbAndUI(String msgId, String videoPath,boolean hasDownload, boolean isDownloadSuccess) {
        // 查询db中是否有该信息
        DbChatMessage dbChatMessage = dbServe.queryConversationMessage(msgId);
        if (dbChatMessage == null) {
            LogUtil.i(TAG, "can not find dbChatMessage. videoPath:" + videoPath + " msgId:" + msgId);
            // The downloaded file is removed because no message row remains to reference it.
            VideoFileUtil.deleteVideoFile(videoPath);
            return;
        }
        // only message types 104 and 127 carry a video
        if(dbChatMessage.getMsgType() != 104 && dbChatMessage.getMsgType() != 127){
            LogUtil.i(TAG, "dbChatMessage.getMsgType!=ChatMsgType.ShowType.SHOW_TYPE_VIDEO. dbChatMessage.getMsgType():"+dbChatMessage.getMsgType());
            // A row of another type returns here without deleting the file, unlike the missing-row
            // case above.
            return;
        }

        ImTextMsg imTextMsg = BeanConvert.getImTextMsgFromDbChatMessage(dbChatMessage);
        if (imTextMsg == null || imTextMsg.getMsgNewContent() == null) {
            LogUtil.i(TAG, "can not parse dbChatMessage to imTextMsg. videoPath:" + videoPath + " msgId:" + msgId);
            return;
        }

        // 更新视频聊天数据
        ImVideoMsg videoMsg = BeanConvert.getImVideoMsgFromImTextMsg(imTextMsg);
        if (videoMsg == null) {
            LogUtil.i(TAG, "can not parse dbChatMessage to imVideoMsg. videoPath:" + videoPath + " msgId:" + msgId);
            return;
        }
        videoMsg.setLocalVideoPath(videoPath);
        // hasDownload is what gets stored, while isDownloadSuccess only picks the event type; for
        // example hasDownload false with isDownloadSuccess true stores false yet posts type 3.
        videoMsg.setVideoHasDownload(hasDownload);
        imTextMsg.setMsgNewContent(JSONUtil.toJSON(videoMsg));

        // 保存到db
        dbChatMessage.setMsg(JSONUtil.toJSON(imTextMsg).getBytes());
        if (!dbServe.updateConversationMsg(dbChatMessage)) {
            LogUtil.i(TAG, "updateConversationMsg failed.dbChatMessage:" + dbChatMessage);
            return;
        }

        VideoMsg videoMsg2 = new VideoMsg();
        videoMsg2 = VideoMsg.toVideoMsg(WeiChatApp.getAppContext(), videoMsg2, dbChatMessage, videoMsg);
        sendEventBus(videoMsg2, isDownloadSuccess ? 3 : 2);
    }

    /**
     * Records whether the video itself was uploaded; with updateUI false the row is still written
     * but no event is posted.
     */
    @Override
    public void updateVideoUploadStatusToDbAndUI(String msgId, boolean uploadFlag, boolean updateUI) {
        // 查询db中是否有该信息
        DbChatMessage dbChatMessage = dbServe.queryConversationMessage(msgId);
        if (dbChatMessage == null) {
            LogUtil.i(TAG, "can not find dbChatMessage. " + " msgId:" + msgId);
            return;
        }

        ImTextMsg imTextMsg = BeanConvert.getImTextMsgFromDbChatMessage(dbChatMessage);
        if (imTextMsg == null || imTextMsg.getMsgNewContent() == null) {
            LogUtil.i(TAG, "can not parse dbChatMessage to imTextMsg. msgId:" + msgId);
            return;
        }

        // 更新视频聊天数据
        ImVideoMsg videoMsg = BeanConvert.getImVideoMsgFromImTextMsg(imTextMsg);
        if (videoMsg == null) {
            LogUtil.i(TAG, "can not parse dbChatMessage to imVideoMsg. msgId:" + msgId);
            return;
        }
        // Only the video upload flag changes; the thumbnail upload flag is kept as stored.
        videoMsg.setVideoHasUpload(uploadFlag);
        imTextMsg.setMsgNewContent(JSONUtil.toJSON(videoMsg));

        // 保存到db
        dbChatMessage.setMsg(JSONUtil.toJSON(imTextMsg).getBytes());
        if (!dbServe.updateConversationMsg(dbChatMessage)) {
            LogUtil.i(TAG, "updateConversationMsg failed.dbChatMessage:" + dbChatMessage);
            return;
        }

        if(updateUI) {
            VideoMsg videoMsg2 = new VideoMsg();
            videoMsg2 = VideoMsg.toVideoMsg(WeiChatApp.getAppContext(), videoMsg2, dbChatMessage, videoMsg);
            sendEventBus(videoMsg2, 2);
        }
    }

    /**
     * Same read, change and write steps as the video upload status, but for the thumbnail flag,
     * and an event is posted after every successful write.
     */
    @Override
    public void updateThumbnailUploadStatusToDbAndUI(String msgId, boolean uploadFlag) {
        // 查询db中是否有该信息
        DbChatMessage dbChatMessage = dbServe.queryConversationMessage(msgId);
        if (dbChatMessage == null) {
            LogUtil.i(TAG, "can not find dbChatMessage. " + " msgId:" + msgId);
            return;
        }

        ImTextMsg imTextMsg = BeanConvert.getImTextMsgFromDbChatMessage(dbChatMessage);
        if (imTextMsg == null || imTextMsg.getMsgNewContent() == null) {
            LogUtil.i(TAG, "can not parse dbChatMessage to imTextMsg. msgId:" + msgId);
            return;
        }

        // 更新视频聊天数据
        ImVideoMsg videoMsg = BeanConvert.getImVideoMsgFromImTextMsg(imTextMsg);
        if (videoMsg == null) {
            LogUtil.i(TAG, "can not parse dbChatMessage to imVideoMsg. msgId:" + msgId);
            return;
        }
        videoMsg.setThumnailHasUpload(uploadFlag);
        imTextMsg.setMsgNewContent(JSONUtil.toJSON(videoMsg));

        // 保存到db
        dbChatMessage.setMsg(JSONUtil.toJSON(imTextMsg).getBytes());
        if (!dbServe.updateConversationMsg(dbChatMessage)) {
            LogUtil.i(TAG, "updateConversationMsg failed.dbChatMessage:" + dbChatMessage);
            return;
        }

        VideoMsg videoMsg2 = new VideoMsg();
        videoMsg2 = VideoMsg.toVideoMsg(WeiChatApp.getAppContext(), videoMsg2, dbChatMessage, videoMsg);
        sendEventBus(videoMsg2, 2);
    }

    /**
     * Returns false when the row is missing or either parse step fails, otherwise the result of
     * the database write; it never posts an event.
     */
    @Override
    public boolean updateVideoMsgToDB(VideoMsg videoMsg) {
        // 查询db中是否有该信息
        DbChatMessage dbChatMessage = dbServe.queryConversationMessage(videoMsg.getMsgId());
        if (dbChatMessage == null) {
            LogUtil.i(TAG, "can not find dbChatMessage. videoMsg:" + videoMsg);
            return false;
        }

        ImTextMsg imTextMsg = BeanConvert.getImTextMsgFromDbChatMessage(dbChatMessage);
        LogUtil.d(TAG, "imTextMsg == "+imTextMsg);
        if (imTextMsg == null || imTextMsg.getMsgNewContent() == null) {
            LogUtil.i(TAG, "can not parse dbChatMessage to imTextMsg. videoMsg:" + videoMsg);
            return false;
        }

        // 更新视频聊天数据
        ImVideoMsg imVideoMsg = BeanConvert.getImVideoMsgFromImTextMsg(imTextMsg);
        if (imVideoMsg == null) {
            LogUtil.i(TAG, "can not parse dbChatMessage to imVideoMsg. imVideoMsg:" + imVideoMsg);
            return false;
        }
        // Only the fields set below are taken from videoMsg; any other field of the stored
        // ImVideoMsg keeps the value parsed from the row.
        imVideoMsg.setCustomParamMap(videoMsg.getCustomParamMap());
        imVideoMsg.setIcon(videoMsg.getIcon());
        imVideoMsg.setTransfer(videoMsg.getTransfer());
        imVideoMsg.setSource(videoMsg.getSource());
        imVideoMsg.setType(videoMsg.getType());
        imVideoMsg.setWangSuUrl(videoMsg.getWangSuUrl());
        imVideoMsg.setZone(videoMsg.getZone());
        imVideoMsg.setVideoLength(videoMsg.getVideoLength());
        imVideoMsg.setLocalVideoPath(videoMsg.getLocalVideoPath());
        imVideoMsg.setLocalThumbnailPath(videoMsg.getLocalThumbnailPath());
        imVideoMsg.setVideoHasDownload(videoMsg.getVideoHasDownload());
        imVideoMsg.setThumnailHasDownload(videoMsg.getThumnailHasDownload());
        imVideoMsg.setThumnailHasUpload(videoMsg.getThumnailHasUpload());
        imVideoMsg.setVideoHasUpload(videoMsg.getVideoHasUpload());
        imVideoMsg.setCanScreenShot(videoMsg.isCanScreenShot());

        imTextMsg.setMsgNewContent(JSONUtil.toJSON(imVideoMsg));

        // 保存到db
        dbChatMessage.setMsg(JSONUtil.toJSON(imTextMsg).getBytes());
        return dbServe.updateConversationMsg(dbChatMessage);
    }

    /**
     * The boolean result of the write is not checked, so with updateUI true the event is posted
     * even when the row was missing or the write failed.
     */
    @Override
    public void updateVideoMsgToDB(VideoMsg videoMsg, boolean updateUI) {
        updateVideoMsgToDB(videoMsg);
        if(updateUI) {
            // The caller's VideoMsg is posted as given, not rebuilt from the database row.
            sendEventBus(videoMsg, 2);
        }
    }

    /**
     * Returns false when the row is missing or cannot be parsed as a live photo, otherwise the
     * write result; the event is posted only when the write succeeds and updateUI is true.
     */
    @Override
    public boolean updateLivePhotoMsgToDB(LivePhotoMsg livePhotoMsg,boolean updateUI){
        // 查询db中是否有该信息
        DbChatMessage dbChatMessage = dbServe.queryConversationMessage(livePhotoMsg.getMsgId());
        if (dbChatMessage == null) {
            LogUtil.i(TAG, "can not find dbChatMessage. livePhotoMsg:" + livePhotoMsg);
            return false;
        }
        ImTextMsg imTextMsg = BeanConvert.getImTextMsgFromDbChatMessage(dbChatMessage);
        LogUtil.d(TAG, "imTextMsg == "+imTextMsg);
        if (imTextMsg == null || imTextMsg.getMsgNewContent() == null) {
            LogUtil.i(TAG, "can not parse dbChatMessage to imTextMsg. livePhotoMsg:" + livePhotoMsg);
            return false;
        }

        ImLivePhotoMsg imLivePhotoMsg = BeanConvert.getImLivePhotoMsgFromImTextMsg(imTextMsg);
        if (imLivePhotoMsg == null) {
            LogUtil.i(TAG, "can not parse dbChatMessage to imVideoMsg. livePhotoMsg:" + livePhotoMsg);
            return false;
        }
        // The nested video part is rebuilt from livePhotoMsg's VideoMsg through
        // VideoMsg.convertImVideoMsg with true as its first argument, replacing whatever video
        // data was stored.
        imLivePhotoMsg.setVideoMsg(VideoMsg.convertImVideoMsg(true,livePhotoMsg.getVideoMsg()));
        imLivePhotoMsg.setCustomParamMap(livePhotoMsg.getCustomParamMap());
        imLivePhotoMsg.setLocalPath(livePhotoMsg.getLocalPath());
        imLivePhotoMsg.setPhotoHasDownload(livePhotoMsg.isPhotoHasDownload());
        imLivePhotoMsg.setPhotoHasUpload(livePhotoMsg.isPhotoHasUpload());
        imLivePhotoMsg.setSmallPic(livePhotoMsg.getSmallPic());
        imLivePhotoMsg.setSource(livePhotoMsg.getSource());
        imLivePhotoMsg.setType(livePhotoMsg.getType());
        imLivePhotoMsg.setWangSuUrl(livePhotoMsg.getWangSuUrl());
        imLivePhotoMsg.setZone(livePhotoMsg.getZone());

        imTextMsg.setMsgNewContent(JSONUtil.toJSON(imLivePhotoMsg));

        // 保存到db
        dbChatMessage.setMsg(JSONUtil.toJSON(imTextMsg).getBytes());
        // The result is kept in a local variable so it can both gate the event and be returned to
        // the caller.
        boolean updateResult = dbServe.updateConversationMsg(dbChatMessage);
        if (!updateResult) {
            LogUtil.i(TAG, "updateConversationMsg failed.dbChatMessage:" + dbChatMessage);
        } else {
            if (updateUI) {
                sendEventBus(livePhotoMsg, 2);
            }
        }
        return updateResult;
    }

    @Override
    public String[] getLocalVideoMsgPath(boolean isSend) {
        // isSend is passed straight to the query, which decides which video rows are returned.
        List<DbChatMessage> dbChatList =  dbServe.queryVideoConversationMessage(isSend);
        // Returns null rather than an empty array when there are no rows, so callers must check
        // for null.
        if (dbChatList == null || dbChatList.size()==0) {
            LogUtil.i(TAG, "can not find dbChatMessage. videoMsg isSend: "+isSend);
            return null;
        }

        // The array is sized to the row count and indexed by row position, so a row that fails to
        // parse leaves null at its slot. Example: three rows with the middle one unparseable give
        // [path0, null, path2]. A parsed row whose local path is unset also yields null.
        String paths[] = new String[dbChatList.size()];
        for(int i=0;i< dbChatList.size();i++) {

            DbChatMessage dbChatMessage = dbChatList.get(i);
            ImTextMsg imTextMsg = BeanConvert.getImTextMsgFromDbChatMessage(dbChatMessage);
            LogUtil.d(TAG, "imTextMsg == " + imTextMsg);
            if (imTextMsg == null || imTextMsg.getMsgNewContent() == null) {
                LogUtil.i(TAG, "can not parse dbChatMessage to imTextMsg. videoMsg:" + dbChatMessage);
                continue;
            }


            ImVideoMsg imVideoMsg = BeanConvert.getImVideoMsgFromImTextMsg(imTextMsg);
            if (imVideoMsg == null) {
                LogUtil.i(TAG, "can not parse dbChatMessage to imVideoMsg. imVideoMsg:" + imTextMsg);
                continue;
            }

            paths[i] = imVideoMsg.getLocalVideoPath();
        }

        return paths;
    }



    /**
     * 发送事件通知
     * @param type
     */
    private void sendEventBus(ChatMsg chatMsg, int type) {
        // The message and a type code are wrapped together so one event class carries every kind
        // of update posted here.
        ChatData<ChatMsg> chatData = new ChatData<>();
        chatData.setData(chatMsg);
        chatData.setType(type);
        // In this class type 3 is posted only when a caller reports a successful download; every
        // other post uses type 2.
        EventBus.getDefault().post(chatData);
    }
}
