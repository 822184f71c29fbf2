/*
 * Builds and converts a photo message that carries an attached short video (a VideoMsg). Incoming
 * messages are rebuilt by parsing the ImTextMsg new-content JSON into this class, then copying
 * conversation, timing, status and sender fields from the stored DbChatMessage. Outgoing ones
 * start from the inherited PhotoMsg conversion, then have their header type, type list and JSON
 * content replaced by an ImLivePhotoMsg that nests the converted video. A locally created message
 * gets a fresh UUID, which is also given to its VideoMsg so both records share one message id.
 */
package com.brirevan.msg.bean;

import android.content.Context;
import android.text.TextUtils;

import com.brirevan.bean.chat.DbChatConversation;
import com.brirevan.bean.chat.DbChatMessage;
import com.brirevan.bean.im.ImTextMsg;
import com.brirevan.bean.init.WeiChatApp;
import com.brirevan.bean.util.DateUtil;
import com.brirevan.log.LogUtil;
import com.brirevan.msg.im.ImLivePhotoMsg;
import com.brirevan.utils.date.SystemDateUtil;
import com.brirevan.utils.encode.JSONUtil;
import com.brirevan.utils.encode.UUIDUtil;

import java.util.Arrays;

/**
 * 视频聊天的内容
 */
public class LivePhotoMsg extends PhotoMsg{

    private static final String TAG = LivePhotoMsg.class.getSimpleName();
    /** 短视频信息 */
    private VideoMsg videoMsg;

    public void setVideoMsg(VideoMsg videoMsg) {
        this.videoMsg = videoMsg;
    }

    public VideoMsg getVideoMsg() {
        return videoMsg;
    }

    @Override
    public String toString() {
        return "LivePhotoMsg{" +
                super.toString() +
                "videoMsg=" + videoMsg +
                '}';
    }

    public LivePhotoMsg() {
        super();
    }

    /**
     * Returns null, after logging, when the new-content JSON yields no object. Otherwise the
     * parsed object keeps its JSON fields, and the fields set below are overwritten from the
     * database row, so the row decides ids, times, status and flags. Both dbChatMessage and
     * imTextMsg must be non-null because they are dereferenced without checks.
     */
    public static LivePhotoMsg toLivePhotoMsg(Context context, DbChatMessage dbChatMessage, ImTextMsg imTextMsg) {
        LivePhotoMsg livePhotoMsg = JSONUtil.fromJson(imTextMsg.getMsgNewContent
                (), LivePhotoMsg.class);
        if (livePhotoMsg == null) {
            LogUtil.e(TAG,
                    "imTextMsg.getContent() to toPhotoMsg result is null!");
            return null;
        }
        livePhotoMsg.setConversationId(dbChatMessage.getConversationId());
        livePhotoMsg.setConversationType(dbChatMessage.getConversationType());
        livePhotoMsg.setSyncKey(dbChatMessage.getSyncKey());

        // The display time is computed from the row's creation time, the same value that
        // setCreateTime stores a few lines below.
        livePhotoMsg.setShowTime(DateUtil.getShowTime(context, dbChatMessage.getCreateTime()));
        livePhotoMsg.setSendMsg(dbChatMessage.isSelfSend());
        // Fixed at 132 whatever the row holds; the local factory method uses the same code.
        livePhotoMsg.setMsgType(132); // 视频聊天类型
        livePhotoMsg.setMsgStatus(dbChatMessage.getStatus());
        livePhotoMsg.setMsgId(dbChatMessage.getMsgId());
        livePhotoMsg.setCreateTime(dbChatMessage.getCreateTime());
        livePhotoMsg.setReceiveTime(dbChatMessage.getReceiveTime());
        livePhotoMsg.setDelete(dbChatMessage.isDelete());
        livePhotoMsg.setSensitive(dbChatMessage.isSensitive());
        livePhotoMsg.setSenderImAccountId(dbChatMessage.getSenderImAccountId());

        livePhotoMsg.setKindReminder(dbChatMessage.getKindReminder());
        livePhotoMsg.setJumpUrl(dbChatMessage.getJumpUrl());

        return livePhotoMsg;
    }

    /**
     * 视频聊天类型转发送类型
     */
    public static ImTextMsg toImTextMsg(Context context, LivePhotoMsg livePhotoMsg,
                                        boolean sender, DbChatConversation conversation) {
        // The cast makes the call resolve to the overload that accepts a PhotoMsg instead of
        // recursing into this method, which yields the base ImTextMsg with the photo fields. The
        // lines below then overwrite its header type and content.
        ImTextMsg imTextMsg = toImTextMsg(context, (PhotoMsg) livePhotoMsg, sender, conversation);
        //rewrite POJO：ImTextMsg
        imTextMsg.setMsgNewType(37);//重写消息header

        // The list leads with the same 37 set as the header, followed by 32 and 6; Arrays.asList
        // returns a fixed-size list.
        imTextMsg.setMsgTypeList(Arrays.asList(new Integer[]{37, 32, 6}));

        // The sender flag reaches both the photo and the video conversion, so local paths and
        // upload/download flags are kept only on the sending side.
        ImLivePhotoMsg imLivePhotoMsg = convertImLivePhotoMsg(sender, livePhotoMsg);
        imLivePhotoMsg.setVideoMsg(VideoMsg.convertImVideoMsg(sender, livePhotoMsg.getVideoMsg()));

        // This replaces whatever content the PhotoMsg conversion stored with the live-photo JSON,
        // which now includes the nested video.
        String imLivePhotoMsgJson =  JSONUtil.toJSON(imLivePhotoMsg);
        imTextMsg.setMsgNewContent(imLivePhotoMsgJson);

        imTextMsg.setSensitive(livePhotoMsg.isSensitive());
        return imTextMsg;
    }

    /**
     * Copies the shared photo fields into a new wire object. When sender is false, the local path
     * is set to null and both upload and download flags to false, so the payload carries no
     * sender-side file state.
     */
    private static ImLivePhotoMsg convertImLivePhotoMsg(boolean sender, LivePhotoMsg livePhotoMsg) {
        ImLivePhotoMsg imLivePhotoMsg = new ImLivePhotoMsg();
        imLivePhotoMsg.setCustomParamMap(livePhotoMsg.getCustomParamMap());
        imLivePhotoMsg.setSource(livePhotoMsg.getSource());
        imLivePhotoMsg.setSmallPic(livePhotoMsg.getSmallPic());
        imLivePhotoMsg.setType(livePhotoMsg.getType());
        imLivePhotoMsg.setWangSuUrl(livePhotoMsg.getWangSuUrl());
        imLivePhotoMsg.setZone(livePhotoMsg.getZone());
        imLivePhotoMsg.setSmallPic(livePhotoMsg.getSmallPic());
        if (sender) {
            imLivePhotoMsg.setLocalPath(livePhotoMsg.getLocalPath());
            imLivePhotoMsg.setPhotoHasUpload(livePhotoMsg.isPhotoHasUpload());
            imLivePhotoMsg.setPhotoHasDownload(livePhotoMsg.isPhotoHasDownload());
        }else{
            imLivePhotoMsg.setLocalPath(null);
            imLivePhotoMsg.setPhotoHasUpload(false);
            imLivePhotoMsg.setPhotoHasDownload(false);
        }
        return imLivePhotoMsg;
    }

    /**
     * Returns null when filePath is null or empty or conversation is null. Otherwise it builds an
     * outgoing message with status 1, the current time for both creation and receipt, and the
     * current account's IM id and name from WeiChatApp. sendMsg is always true here; isSend only
     * reaches VideoMsg.toVideoMsg. filePath becomes the photo's local path and is flagged as
     * downloaded.
     */
    public static LivePhotoMsg toLivePhotoMsg(boolean isSend, String filePath, String videoPath,
                                              float second, DbChatConversation conversation) {
        if (!TextUtils.isEmpty(filePath) && conversation != null) {
            LivePhotoMsg livePhotoMsg = new LivePhotoMsg();
            livePhotoMsg.setMsgId(UUIDUtil.getUUID());
            livePhotoMsg.setCreateTime(SystemDateUtil.getCurrentTime());
            livePhotoMsg
                    .setShowTime(DateUtil.getShowTime(WeiChatApp.getAppContext(), livePhotoMsg.getCreateTime()));
            livePhotoMsg.setSendMsg(true);
            livePhotoMsg.setSendHead("");
            livePhotoMsg.setMsgType(132); // 视频聊天类型
            livePhotoMsg.setDelete(false);
            livePhotoMsg.setSenderImAccountId(WeiChatApp.getImAccountId());
            livePhotoMsg.setMsgStatus(1);
            livePhotoMsg.setSenderName(WeiChatApp.getName());
            livePhotoMsg.setConversationType(conversation.getConversationType());
            livePhotoMsg.setConversationId(conversation.getConversationId());
            livePhotoMsg.setLocalPath(filePath);
            livePhotoMsg.setPhotoHasDownload(true);
            livePhotoMsg.setReceiveTime(SystemDateUtil.getCurrentTime());


            // The video is built from the same conversation, both paths and the duration in
            // seconds.
            VideoMsg videoMsg =
                    VideoMsg.toVideoMsg(isSend, videoPath, filePath, second, conversation);
            // Gives the video this message's id so the photo and its video share one id.
            videoMsg.setMsgId(livePhotoMsg.getMsgId());
            livePhotoMsg.setVideoMsg(videoMsg);

            return livePhotoMsg;
        }
        return null;
    }
}
