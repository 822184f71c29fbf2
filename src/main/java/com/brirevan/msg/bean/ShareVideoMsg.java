/*
 * Carries a shared-video chat message and converts it between three forms: the IM text message
 * whose msgNewContent holds a JSON ImShareVideoMsg, that ImShareVideoMsg payload, and this display
 * bean filled with a stored DbChatMessage's metadata. Outgoing messages go through toImTextMsg,
 * which serializes the payload and puts a localized hint in the plain text fields. Incoming ones
 * come back either by decoding that JSON straight into this class in convertChatMag, so the
 * payload's keys have to match these field names, or through toShareVideoMsg from an already
 * decoded payload. Every direction copies the share fields and the inherited VideoMsg fields one
 * by one, so a new field has to be added to each converter.
 */
package com.brirevan.msg.bean;

import android.content.Context;

import com.brirevan.bean.R;
import com.brirevan.bean.chat.DbChatMessage;
import com.brirevan.bean.im.ImTextMsg;
import com.brirevan.bean.util.DateUtil;
import com.brirevan.log.LogUtil;
import com.brirevan.msg.factory.CreateBeanConvertFactory;
import com.brirevan.msg.im.ImShareVideoMsg;
import com.brirevan.utils.encode.JSONUtil;

/**
 * 分享视频消息子类
 */
public class ShareVideoMsg extends VideoMsg {

    private static final String TAG = ShareVideoMsg.class.getSimpleName();

    /** 分享的内容描述 */
    private String desc;

    /** 应用名称 */
    private String appName;

    /** 应用图标*/
    private byte[] icons;

    /** 来源app事务 */
    private String transaction;

    /** 应用包名*/
    private String packageName;

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    /**
     * These icon bytes are kept apart from the inherited icon: toImTextMsg copies both getIcons
     * and getIcon into the payload, and toShareVideoMsg reads both back.
     */
    public byte[] getIcons() {
        return icons;
    }

    public void setIcons(byte[] icon) {
        this.icons = icon;
    }

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public String getTransaction() {
        return transaction;
    }

    public void setTransaction(String transaction) {
        this.transaction = transaction;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    @Override
    public String toString() {
        // Appends the VideoMsg string after the closing brace, so the output shows this class's
        // share fields followed by the inherited video fields.
        return "ShareVideoMsg{" + "desc='" + desc + '\'' + ", appName='"
                + appName + '\'' +", transaction='" + transaction + '\'' +
                ", packageName='" + packageName + '\'' + '}' + super.toString();
    }

    /**
     * 转换接受到的分享视频的消息.
     */
    public ShareVideoMsg convertChatMag(Context context, ShareVideoMsg shareVideoMsg, DbChatMessage dbChatMessage, ImTextMsg imTextMsg) {
        // The result is a new object decoded from the JSON payload; neither the receiver nor the
        // shareVideoMsg argument is filled, so callers must use the returned value.
        ShareVideoMsg luckyBoxMsg = JSONUtil.fromJson(imTextMsg.getMsgNewContent(), ShareVideoMsg.class);
        // When JSONUtil gives null for the payload, the method logs an error and returns null, so
        // callers must handle a null message.
        if (luckyBoxMsg == null) {
            LogUtil.e(TAG, "imTextMsg.getMsgNewContent() to toShareVideoMsg result is null!");
            return null;
        }

        // Identity, conversation and timing come from the database row rather than the JSON, so
        // the stored values replace whatever the payload carried for these fields.
        luckyBoxMsg.setConversationId(dbChatMessage.getConversationId());
        luckyBoxMsg.setConversationType(dbChatMessage.getConversationType());
        luckyBoxMsg.setSyncKey(dbChatMessage.getSyncKey());
        // Show time is derived from the row's create time through the given context.
        luckyBoxMsg.setShowTime(DateUtil.getShowTime(context, dbChatMessage.getCreateTime()));

        luckyBoxMsg.setSendMsg(dbChatMessage.isSelfSend());
        // The message type is fixed at 127 for every shared video, whatever the payload held;
        // toShareVideoMsg sets the same value.
        luckyBoxMsg.setMsgType(127);
        luckyBoxMsg.setMsgStatus(dbChatMessage.getStatus());

        luckyBoxMsg.setMsgId(dbChatMessage.getMsgId());
        luckyBoxMsg.setCreateTime(dbChatMessage.getCreateTime());
        luckyBoxMsg.setReceiveTime(dbChatMessage.getReceiveTime());
        luckyBoxMsg.setDelete(dbChatMessage.isDelete());
        luckyBoxMsg.setSensitive(dbChatMessage.isSensitive());
        luckyBoxMsg.setSenderImAccountId(dbChatMessage.getSenderImAccountId());

        luckyBoxMsg.setKindReminder(dbChatMessage.getKindReminder());
        luckyBoxMsg.setJumpUrl(dbChatMessage.getJumpUrl());
        return luckyBoxMsg;
    }

    /**
     * 转换im消息实体类
     */
    public static ImTextMsg toImTextMsg(Context context, ShareVideoMsg otherMsg, boolean needLocalPath) {

        // The fixed pair textMsgType 2 and msgNewType 27 tags the outgoing IM message; ShareWebMsg
        // uses 2 and 26 instead.
        ImTextMsg message=new ImTextMsg();
        message.setTextMsgType(2);
        message.setMsgNewType(27);
        // Text and content both get the not_support_share_hint string and none of the share data,
        // which travels only in the JSON set into msgNewContent below.
        String content = context.getResources().getString(R.string.not_support_share_hint);
        message.setText(content);
        message.setContent(content);


        // The payload receives the share fields first, then the inherited video fields.
        ImShareVideoMsg imShareVideoMsg=new ImShareVideoMsg();
        imShareVideoMsg.setAppName(otherMsg.getAppName());
        imShareVideoMsg.setDesc(otherMsg.getDesc());
        imShareVideoMsg.setIcons(otherMsg.getIcons());
        imShareVideoMsg.setPackageName(otherMsg.getPackageName());
        imShareVideoMsg.setTransaction(otherMsg.getTransaction());

        imShareVideoMsg.setIcon(otherMsg.getIcon());
        imShareVideoMsg.setTransfer(otherMsg.getTransfer());
        imShareVideoMsg.setCustomParamMap(otherMsg.getCustomParamMap());
        imShareVideoMsg.setSource(otherMsg.getSource());
        imShareVideoMsg.setType(otherMsg.getType());
        imShareVideoMsg.setWangSuUrl(otherMsg.getWangSuUrl());
        imShareVideoMsg.setZone(otherMsg.getZone());

        imShareVideoMsg.setIcon(otherMsg.getIcon());
        imShareVideoMsg.setTransfer(otherMsg.getTransfer());
        imShareVideoMsg.setVideoLength(otherMsg.getVideoLength());
        imShareVideoMsg.setFromAlbum(otherMsg.isFromAlbum());
        //needLocalPath为true时需要维护本地路径的字段，否则重置为null
        if (needLocalPath) {
            imShareVideoMsg.setLocalThumbnailPath(otherMsg.getLocalThumbnailPath());
            imShareVideoMsg.setLocalVideoPath(otherMsg.getLocalVideoPath());
            imShareVideoMsg.setVideoHasDownload(otherMsg.getVideoHasDownload());
            imShareVideoMsg.setThumnailHasDownload(otherMsg.getThumnailHasDownload());
            imShareVideoMsg.setVideoHasUpload(otherMsg.getVideoHasUpload());
            imShareVideoMsg.setThumnailHasUpload(otherMsg.getThumnailHasUpload());
        } else {
            // With local state cleared, the serialized JSON holds null paths and all four transfer
            // flags false, so a bean later built from it starts with nothing marked as downloaded
            // or uploaded.
            imShareVideoMsg.setLocalThumbnailPath(null);
            imShareVideoMsg.setLocalVideoPath(null);
            imShareVideoMsg.setVideoHasDownload(false);
            imShareVideoMsg.setThumnailHasDownload(false);
            imShareVideoMsg.setVideoHasUpload(false);
            imShareVideoMsg.setThumnailHasUpload(false);
        }
        // Serialization runs after every field is set, so the JSON reflects the needLocalPath
        // choice; changes made to imShareVideoMsg afterwards would not reach the message.
        message.setMsgNewContent(JSONUtil.toJSON(imShareVideoMsg));
        // Of the bean's chat metadata, only the sensitive flag is put on the IM message itself;
        // ids, times and conversation are not set here.
        message.setSensitive(otherMsg.isSensitive());

        return message;
    }

    /**
     * 发送分享视频信息时的实体转换
     */
    public static VideoMsg toShareVideoMsg(Context context, DbChatMessage dbChatMessage,
                                              ImShareVideoMsg imShareVideoMsg) {
        // Builds a new bean from a decoded payload plus its database row. Local paths and transfer
        // flags are copied as they are, so a payload written with needLocalPath false yields null
        // paths and false flags here.
        ShareVideoMsg shareVideoMsg = new ShareVideoMsg();
        shareVideoMsg.setAppName(imShareVideoMsg.getAppName());
        shareVideoMsg.setIcons(imShareVideoMsg.getIcons());
        shareVideoMsg.setDesc(imShareVideoMsg.getDesc());
        shareVideoMsg.setPackageName(imShareVideoMsg.getPackageName());
        shareVideoMsg.setTransaction(imShareVideoMsg.getTransaction());

        shareVideoMsg.setCustomParamMap(imShareVideoMsg.getCustomParamMap());

        shareVideoMsg.setIcon(imShareVideoMsg.getIcon());
        shareVideoMsg.setTransfer(imShareVideoMsg.getTransfer());
        shareVideoMsg.setSource(imShareVideoMsg.getSource());
        shareVideoMsg.setType(imShareVideoMsg.getType());
        shareVideoMsg.setWangSuUrl(imShareVideoMsg.getWangSuUrl());
        shareVideoMsg.setZone(imShareVideoMsg.getZone());

        shareVideoMsg.setLocalVideoPath(imShareVideoMsg.getLocalVideoPath());
        shareVideoMsg.setLocalThumbnailPath(imShareVideoMsg.getLocalThumbnailPath());

        shareVideoMsg.setThumnailHasDownload(imShareVideoMsg.getThumnailHasDownload());
        shareVideoMsg.setVideoHasDownload(imShareVideoMsg.getVideoHasDownload());

        shareVideoMsg.setThumnailHasUpload(imShareVideoMsg.getThumnailHasUpload());
        shareVideoMsg.setVideoHasUpload(imShareVideoMsg.getVideoHasUpload());

        shareVideoMsg.setVideoLength(imShareVideoMsg.getVideoLength());
        shareVideoMsg.setFromAlbum(imShareVideoMsg.isFromAlbum());

        // Row metadata is applied after the payload fields, with the same mapping as
        // convertChatMag, including message type 127.
        shareVideoMsg.setConversationId(dbChatMessage.getConversationId());
        shareVideoMsg.setConversationType(dbChatMessage.getConversationType());
        shareVideoMsg.setSyncKey(dbChatMessage.getSyncKey());
        shareVideoMsg.setShowTime(DateUtil.getShowTime(context, dbChatMessage.getCreateTime()));

        shareVideoMsg.setSendMsg(dbChatMessage.isSelfSend());
        shareVideoMsg.setMsgType(127);
        shareVideoMsg.setMsgStatus(dbChatMessage.getStatus());

        shareVideoMsg.setMsgId(dbChatMessage.getMsgId());
        shareVideoMsg.setCreateTime(dbChatMessage.getCreateTime());
        shareVideoMsg.setReceiveTime(dbChatMessage.getReceiveTime());
        shareVideoMsg.setDelete(dbChatMessage.isDelete());
        shareVideoMsg.setSensitive(dbChatMessage.isSensitive());
        shareVideoMsg.setSenderImAccountId(dbChatMessage.getSenderImAccountId());

        shareVideoMsg.setKindReminder(dbChatMessage.getKindReminder());
        shareVideoMsg.setJumpUrl(dbChatMessage.getJumpUrl());

        // The sender name is filled last through the converter from CreateBeanConvertFactory, so
        // it receives a bean whose conversation and sender account fields are already set;
        // convertChatMag makes no such call.
        new CreateBeanConvertFactory().createBeanConvert(context).setSenderName(context, shareVideoMsg, null);
        return shareVideoMsg;
    }

}
