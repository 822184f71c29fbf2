/*
 * Holds a voice chat message and rebuilds it from a stored DbChatMessage row. convertChatMag first
 * copies the envelope fields from the row. It then parses the row's msg bytes directly as an
 * ImVoiceMsg JSON object and copies the voice payload, ignoring its imTextMsg argument. uploadTime
 * is per-send state that setResendTime clears.
 */
package com.brirevan.msg.bean;

import android.content.Context;

import com.brirevan.bean.chat.DbChatMessage;
import com.brirevan.bean.im.ImTextMsg;
import com.brirevan.bean.msg.ChatMsg;
import com.brirevan.bean.util.DateUtil;
import com.brirevan.log.LogUtil;
import com.brirevan.msg.im.ImVoiceMsg;
import com.brirevan.utils.encode.JSONUtil;

public class VoiceMsg extends ChatMsg<VoiceMsg>{

    private static final String TAG = VoiceMsg.class.getSimpleName();
    private String voicePath;   // 语音本地路径
    /**
     * Starts at 0 and stays 0 unless setLength is called. convertChatMag sets it from the payload
     * time after passing that time through DateUtil.msTos.
     */
    private int length = 0;       // 语音长度
    private String fileKey;
    private String remoteAddr;
    private int voiceType;
    private String bubbleId;
    private int shareType;
    /**
     * Only the setters write voiceToWordStatus, voiceWordContent and fileSize here; convertChatMag
     * leaves them at their defaults.
     */
    private int voiceToWordStatus;
    private String voiceWordContent;
    private String fileSize;
    private long uploadTime;

    /**
     * 获取本地语音路径
     */
    public String getVoicePath() {
        return voicePath;
    }

    /**
     * 设置本地语音路径
     */
    public void setVoicePath(String voicePath) {
        this.voicePath = voicePath;
    }

    public int getLength() {
        return length;
    }

    public void setLength(int length) {
        this.length = length;
    }

    public String getFileKey() {
        return fileKey;
    }

    public void setFileKey(String fileKey) {
        this.fileKey = fileKey;
    }

    public String getRemoteAddr() {
        return remoteAddr;
    }

    public void setRemoteAddr(String remoteAddr) {
        this.remoteAddr = remoteAddr;
    }

    public int getVoiceType() {
        return voiceType;
    }

    public void setVoiceType(int voiceType) {
        this.voiceType = voiceType;
    }

    public String getBubbleId() {
        return bubbleId;
    }

    public void setBubbleId(String bubbleId) {
        this.bubbleId = bubbleId;
    }

    public int getShareType() {
        return shareType;
    }

    public void setShareType(int shareType) {
        this.shareType = shareType;
    }

    public int getVoiceToWordStatus() {
        return voiceToWordStatus;
    }

    public void setVoiceToWordStatus(int voiceToWordStatus) {
        this.voiceToWordStatus = voiceToWordStatus;
    }

    public String getVoiceWordContent() {
        return voiceWordContent;
    }

    public void setVoiceWordContent(String voiceWordContent) {
        this.voiceWordContent = voiceWordContent;
    }

    public String getFileSize() {
        return fileSize;
    }

    public void setFileSize(String fileSize) {
        this.fileSize = fileSize;
    }

    public long getUploadTime() {
        return uploadTime;
    }

    public void setUploadTime(long uploadTime) {
        this.uploadTime = uploadTime;
    }

    @Override
    public void setResendTime(long resendTime) {
        // After the base class records the resend time, uploadTime is cleared so no upload time
        // from an earlier attempt carries over.
        super.setResendTime(resendTime);
        uploadTime = 0;
    }

    @Override
    public String toString() {
        // Prints only voice-specific fields. Base fields such as msgId are left out, and so are
        // fileSize and uploadTime.
        return "VoiceMsg{" +
                "voicePath='" + voicePath + '\'' +
                ", length=" + length +
                ", fileKey='" + fileKey + '\'' +
                ", remoteAddr='" + remoteAddr + '\'' +
                ", voiceType=" + voiceType +
                ", bubbleId='" + bubbleId + '\'' +
                ", shareType=" + shareType +
                ", voiceToWordStatus=" + voiceToWordStatus +
                ", voiceWordContent='" + voiceWordContent + '\'' +
                '}';
    }

    /**
     * dbChatMessage must be non-null. Envelope fields are set first, so a row without msg bytes
     * still returns a message carrying only those fields, with an error log. If the bytes do not
     * parse into an ImVoiceMsg, the payload fields are left unset without a log. Unlike the video
     * and record converters, no sender name is resolved here.
     */
    @Override
    public VoiceMsg convertChatMag(Context context, VoiceMsg voiceMsg,
            DbChatMessage dbChatMessage, ImTextMsg imTextMsg) {
       voiceMsg.setConversationId(dbChatMessage.getConversationId());
       voiceMsg.setConversationType(dbChatMessage.getConversationType());

        voiceMsg.setSenderImAccountId(dbChatMessage.getSenderImAccountId());
        voiceMsg.setSyncKey(dbChatMessage.getSyncKey());
        voiceMsg.setShowTime(DateUtil.getShowTime(context, dbChatMessage.getCreateTime()));

        voiceMsg.setSendMsg(dbChatMessage.isSelfSend());
        voiceMsg.setMsgType(100);
        voiceMsg.setMsgStatus(dbChatMessage.getStatus());
        voiceMsg.setCreateTime(dbChatMessage.getCreateTime());
        voiceMsg.setReceiveTime(dbChatMessage.getReceiveTime());
        voiceMsg.setMsgId(dbChatMessage.getMsgId());
        voiceMsg.setDelete(dbChatMessage.isDelete());
        voiceMsg.setMsgStatus(dbChatMessage.getStatus());
        voiceMsg.setSensitive(dbChatMessage.isSensitive());
        voiceMsg.setKindReminder(dbChatMessage.getKindReminder());
        voiceMsg.setJumpUrl(dbChatMessage.getJumpUrl());
        byte[] msgContent = dbChatMessage.getMsg();
        if(msgContent == null){
            LogUtil.e(TAG, "message.getMsg() return null!!!!");
            return voiceMsg;
        }
        // The bytes are decoded with the platform default charset. The whole msg is read as an
        // ImVoiceMsg, with no ImTextMsg wrapper as VideoMsg uses.
        ImVoiceMsg voiceToWordMsg = JSONUtil.fromJson(new String(dbChatMessage.getMsg()), ImVoiceMsg.class);
        if(voiceToWordMsg != null){
            voiceMsg.setFileKey(voiceToWordMsg.getKey());
            voiceMsg.setVoicePath(voiceToWordMsg.getLocalUrl());
            voiceMsg.setRemoteAddr(voiceToWordMsg.getRemoteUrl());
            // The payload time goes through DateUtil.msTos before it is stored in the int length.
            voiceMsg.setLength(DateUtil.msTos(voiceToWordMsg.getTime()));
            voiceMsg.setVoiceType(voiceToWordMsg.getVoiceType());
            voiceMsg.setBubbleId(voiceToWordMsg.getBubbleId());
            voiceMsg.setShareType(voiceToWordMsg.getShareType());
        }
        return voiceMsg;
    }
}
