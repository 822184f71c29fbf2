/*
 * Holds one inbound IM message with its routing and sync header, and builds it from a PushMessage.
 * toImMessage first copies every header field. It then decodes the payload bytes by message type
 * and, for normal messages, by content type. Chat content is kept as raw text, other content is
 * parsed as JSON into an ImMessage, and voice-description payloads are parsed as TLV and
 * re-encoded as JSON. When a payload is not decoded, message is left null but the header fields
 * are still filled in, so callers must check message before using it.
 */
package com.brirevan.msg.im;

import com.brirevan.bean.init.WeiChatApp;
import com.brirevan.im.core.app.bean.PushMessage;
import com.brirevan.im.core.common.request.TLVObjectUtil;
import com.brirevan.im.core.common.voice.entity.VoiceDescEntity;
import com.brirevan.log.LogUtil;
import com.brirevan.utils.encode.JSONUtil;

/**
 * IMMessage消息体:
 *
 */
public class ImMessageData{

    /**
     * Log tag used by every log call in toImMessage.
     */
    private static final String TAG = "ImMessageData";

    /**
     * 附属设备登录id
     */
    private Long dialogId;
    /**
     * 主设备登录id
     */
    private Long accountId;
    /**
     * 子设备编号
     */
    private Long registId;
    /**
     * 消息类型
     */
    private Integer msgType;
    /**
     * 消息内容
     */
    private ImMessage message;
    /**
     * 消息msgId（waterMark）
     */
    private String msgId;
    /**
     * 消息sync
     */
    private Long syncKey;
    /**
     * 消息创建时间
     */
    private long createTime;
    /**
     * 内容类型，3和4为聊天消息
     */

    private int contentType;

    /**
     * 消息本地缓存类型
     */
    private int imCacheType;

    /**
     * 消息本地缓存时长
     */
    private long imCacheTime;


    public ImMessageData() {
    }

    public Long getDialogId() {
        return dialogId;
    }

    public void setDialogId(Long dialogId) {
        this.dialogId = dialogId;
    }

    public Long getAccountId() {
        return accountId;
    }

    public void setAccountId(Long accountId) {
        this.accountId = accountId;
    }

    public Long getRegistId() {
        return registId;
    }

    public void setRegistId(Long registId) {
        this.registId = registId;
    }

    public Integer getMsgType() {
        return msgType;
    }

    public void setMsgType(Integer msgType) {
        this.msgType = msgType;
    }

    public ImMessage getMessage() {
        return message;
    }

    public void setMessage(ImMessage message) {
        this.message = message;
    }

    public String getMsgId() {
        return msgId;
    }

    public void setMsgId(String msgId) {
        this.msgId = msgId;
    }

    public Long getSyncKey() {
        return syncKey;
    }

    public void setSyncKey(Long syncKey) {
        this.syncKey = syncKey;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public int getContentType() {
        return contentType;
    }

    public void setContentType(int contentType) {
        this.contentType = contentType;
    }

    public int getImCacheType() {
        return imCacheType;
    }

    public void setImCacheType(int imCacheType) {
        this.imCacheType = imCacheType;
    }

    public long getImCacheTime() {
        return imCacheTime;
    }

    public void setImCacheTime(long imCacheTime) {
        this.imCacheTime = imCacheTime;
    }

    @Override
    public String toString() {
        return "ImMessageData{" +
                "dialogId=" + dialogId +
                ", accountId=" + accountId +
                ", registId=" + registId +
                ", msgType=" + msgType +
                ", message=" + message +
                ", msgId='" + msgId + '\'' +
                ", syncKey=" + syncKey +
                ", createTime=" + createTime +
                ", contentType=" + contentType +
                ", imCacheType=" + imCacheType +
                ", imCacheTime=" + imCacheTime +
                '}';
    }

    /**
     * Serialises this object through JSONUtil.
     */
    public String toJSON() {
        return JSONUtil.toJSON(this);
    }

    /**
     * Value of msgType whose payload is decoded either as chat text or as ImMessage JSON,
     * depending on contentType.
     */
    private final static int MSG_TYPE_NORMAL = 1;

    /**
     * Value of msgType whose payload is a TLV-encoded VoiceDescEntity.
     */
    private final static int MSG_TYPE_VOICE_DESC = 2;

    /**
     * Builds a new ImMessageData from a push. For example, msgType 1 with contentType 3 and the
     * bytes of "hi" gives message content "hi", timestamped with the push's createTime. msgType 1
     * with contentType 5 parses the same bytes as ImMessage JSON. msgType 7 logs an error and
     * returns with message null.
     */
    public static ImMessageData toImMessage(PushMessage pushMessage){
        ImMessageData imMessage =  new ImMessageData();
        // Header fields are copied before any payload decoding, so they are present even when a
        // payload branch leaves message null.
        imMessage.setMsgType(pushMessage.getMsgType());
        imMessage.setAccountId(pushMessage.getImAccountId());
        imMessage.setDialogId(pushMessage.getDialogId());
        imMessage.setSyncKey(pushMessage.getSyncKey());
        imMessage.setMsgId(pushMessage.getMsgId());
        imMessage.setRegistId(pushMessage.getRegistId());
        imMessage.setCreateTime(pushMessage.getCreateTime());
        imMessage.setContentType(pushMessage.getContentType());
        imMessage.setImCacheType(pushMessage.getLocalCacheType());
        imMessage.setImCacheTime(pushMessage.getLocalCacheTime());
        if(pushMessage.getMsgType() == MSG_TYPE_NORMAL){
            // Content types 3 and 4 carry plain text rather than JSON, so the bytes are wrapped
            // instead of parsed. new String decodes them with the platform default charset.
            if(pushMessage.getContentType() == 4 || pushMessage.getContentType() == 3){
                LogUtil.w(TAG, "deal chat message...");
                String content = new String(pushMessage.getMsg());
                ImMessage message = new ImMessage();
                message.setContent(content);
                // The chat message takes the push creation time as its timestamp.
                message.setTimestamp(pushMessage.getCreateTime());
                imMessage.setMessage(message);
            }else{
                LogUtil.w(TAG, "deal not chat message...");
                // Here the payload must be a JSON object matching ImMessage, and whatever fromJson
                // returns is stored as the message.
                imMessage.setMessage(JSONUtil.fromJson(new String(pushMessage.getMsg()), ImMessage.class));
            }
        } else if(pushMessage.getMsgType() == MSG_TYPE_VOICE_DESC){
            // Stays null when parsing fails. The throwable is only logged, and the message field
            // is then left null.
            VoiceDescEntity voiceDescEntity = null;
            // Throwable is caught, so parse failures of any kind, including Errors, stop here and
            // do not leave toImMessage.
            try {
                voiceDescEntity = (VoiceDescEntity) TLVObjectUtil
                        .parseEntity(pushMessage.getMsg(), VoiceDescEntity.class);
            } catch (Throwable e) {
                LogUtil.e(TAG, "toImMessage: ", e);
            }
            LogUtil.i(TAG, "voice desc msg:" + voiceDescEntity);
            if (voiceDescEntity != null) {
                ImMessage message = new ImMessage();
                // The watch id comes from the app-wide WeiChatApp state at conversion time, not
                // from the push.
                message.setWatchId(WeiChatApp.getWatchId());
                // The parsed entity is serialised back to JSON, so voice descriptions travel in
                // the same string content field as other messages.
                message.setContent(JSONUtil.toJSON(voiceDescEntity));
                message.setTimestamp(pushMessage.getCreateTime()); //设置创建时间
                imMessage.setMessage(message);
            }
        } else{
            // Unknown msgType: only the header fields are set and message stays null.
            LogUtil.e(TAG, "unknown msg type.");
        }
        LogUtil.d(TAG, "toImMessage == "+imMessage);
        // Returns a new object whichever branch ran; its message may be null.
        return imMessage;
    }
}
