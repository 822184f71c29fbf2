/*
 * Chat-list model for one voice message: it holds the local path, remote address, file key,
 * duration, size, format, expiry and transfer state of a recording on top of the shared ChatMsg
 * fields. convertChatMag fills a caller-supplied instance from a stored DbChatMessage. It copies
 * header fields directly and takes the audio fields from ImAudioMsg JSON decoded out of the
 * message body. uploadTime is kept apart from the stored data and is cleared whenever a resend
 * time is set, so a fresh upload time must be recorded after the resend time, not before.
 */
package com.brirevan.msg.bean;

import android.content.Context;

import com.brirevan.bean.chat.DbChatMessage;
import com.brirevan.bean.im.ImTextMsg;
import com.brirevan.bean.msg.ChatMsg;
import com.brirevan.bean.util.DateUtil;
import com.brirevan.log.LogUtil;
import com.brirevan.msg.im.ImAudioMsg;
import com.brirevan.utils.encode.JSONUtil;

/**
 * Description: 记录爱聊语音信息
 */
public class AudioMsg extends ChatMsg<AudioMsg> {
    /**
     * Log tag used for the error logged when a stored message has no body.
     */
    private static final String TAG = AudioMsg.class.getSimpleName();
    /** 录音文件本地路径 */
    private String voicePath;
    /** 录音文件时长 */
    private int length;

    /** 录音文件格式 */
    private String fileFormat;
    /** 录音AS File key */
    private String fileKey;
    /** 录音AS文件地址 */
    private String remoteAddr;
    /** 录音类型 */
    private int voiceType;
    /** 贴纸ID */
    private String bubbleId;
    /** 分享的类型 */
    private int shareType;
    /** 录音文件名称 */
    private String fileName;
    /** 文件过期时间 */
    private long deadline;

    /** 文件下载/上传状态 */
    private int audioFileState;

    /** 文件大小 */
    private int audioSize;

    public String getFileFormat() {
        return fileFormat;
    }

    public void setFileFormat(String fileFormat) {
        this.fileFormat = fileFormat;
    }

    public int getAudioFileState() {
        return audioFileState;
    }

    public void setAudioFileState(int audioFileState) {
        this.audioFileState = audioFileState;
    }

    public String getVoicePath() {
        return voicePath;
    }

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

    public int getAudioSize() {
        return audioSize;
    }

    public void setAudioSize(int audioSize) {
        this.audioSize = audioSize;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    /**
     * 上传时间
     */
    private long uploadTime;

    public long getUploadTime() {
        return uploadTime;
    }

    public void setUploadTime(long uploadTime) {
        this.uploadTime = uploadTime;
    }

    /**
     * A resend begins a new transfer attempt, so the upload time from the earlier attempt is reset
     * to 0 right after the parent records the resend time; an upload time set before this call is
     * lost.
     */
    @Override
    public void setResendTime(long resendTime) {
        super.setResendTime(resendTime);
        uploadTime = 0;
    }

    public long getDeadline() {
        return deadline;
    }

    public void setDeadline(long deadline) {
        this.deadline = deadline;
    }

    /**
     * Lists only the audio-specific fields; inherited ChatMsg state such as msgId or
     * conversationId does not appear in this string.
     */
    @Override
    public String toString() {
        return "AudioMsg{" +
                "voicePath='" + voicePath + '\'' +
                ", length=" + length +
                ", fileFormat=" + fileFormat +
                ", fileKey='" + fileKey + '\'' +
                ", remoteAddr='" + remoteAddr + '\'' +
                ", voiceType=" + voiceType +
                ", bubbleId='" + bubbleId + '\'' +
                ", shareType=" + shareType +
                ", fileName='" + fileName + '\'' +
                ", deadline='" + deadline + '\'' +
                ", audioFileState='" + audioFileState + '\'' +
                ", fileSize='" + audioSize + '\'' +
                '}';
    }

    /**
     * Fills and returns the chatMsg argument rather than this, so the result is the very object
     * the caller passed in. Header fields are copied from dbChatMessage, and the show time is
     * derived from its createTime with the given context.
     */
    @Override
    public AudioMsg convertChatMag(Context context, AudioMsg chatMsg, DbChatMessage dbChatMessage, ImTextMsg imTextMsg) {
        chatMsg.setConversationId(dbChatMessage.getConversationId());
        chatMsg.setConversationType(dbChatMessage.getConversationType());
        chatMsg.setSenderImAccountId(dbChatMessage.getSenderImAccountId());
        chatMsg.setSyncKey(dbChatMessage.getSyncKey());
        chatMsg.setShowTime(DateUtil.getShowTime(context, dbChatMessage.getCreateTime()));
        chatMsg.setSendMsg(dbChatMessage.isSelfSend());
        // The type is set to the fixed code 142 here, whatever type dbChatMessage itself stores.
        chatMsg.setMsgType(142);
        chatMsg.setMsgStatus(dbChatMessage.getStatus());
        chatMsg.setCreateTime(dbChatMessage.getCreateTime());
        chatMsg.setReceiveTime(dbChatMessage.getReceiveTime());
        chatMsg.setMsgId(dbChatMessage.getMsgId());
        chatMsg.setDelete(dbChatMessage.isDelete());
        chatMsg.setMsgStatus(dbChatMessage.getStatus());
        chatMsg.setSensitive(dbChatMessage.isSensitive());
        chatMsg.setKindReminder(dbChatMessage.getKindReminder());
        chatMsg.setJumpUrl(dbChatMessage.getJumpUrl());

        // The body is a byte array holding ImAudioMsg JSON, turned into a String with the platform
        // default charset. When it is null, only the header fields above are set and the audio
        // fields keep whatever chatMsg already held.
        if (dbChatMessage.getMsg() != null) {
            ImAudioMsg imAudioMsg = JSONUtil.fromJson(new String(dbChatMessage.getMsg()),
                    ImAudioMsg.class);
            // If fromJson returns null, the method still returns chatMsg with headers filled, so
            // the result alone does not show that the audio fields were not updated.
            if (imAudioMsg != null) {
                chatMsg.setFileKey(imAudioMsg.getKey());
                chatMsg.setVoicePath(imAudioMsg.getLocalUrl());
                chatMsg.setRemoteAddr(imAudioMsg.getRemoteUrl());
                // The ImAudioMsg time is not stored as-is: it passes through DateUtil.msTos, and
                // that result is what getLength later returns.
                chatMsg.setLength(DateUtil.msTos(imAudioMsg.getTime()));
                chatMsg.setVoiceType(imAudioMsg.getVoiceType());
                chatMsg.setBubbleId(imAudioMsg.getBubbleId());
                chatMsg.setShareType(imAudioMsg.getShareType());
                chatMsg.setFileName(imAudioMsg.getFileName());
                chatMsg.setAudioSize(imAudioMsg.getAudioSize());
                chatMsg.setFileFormat(imAudioMsg.getFileFormat());
                chatMsg.setDeadline(imAudioMsg.getDeadline());
                chatMsg.setAudioFileState(imAudioMsg.getAudioFileState());
            }
        } else {
            LogUtil.e(TAG , "message.getMsg() return null!!!!");
        }
        return chatMsg;
    }
}
