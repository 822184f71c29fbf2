/*
 * Data holder for a voice chat message. It extends ImChatMsg with audio fields: storage key,
 * format, duration, remote and local locations, group context, file name, size and state, and type
 * markers. Each field has a plain getter and setter that performs no checks. toString lists the
 * fields for logging, and toJSON hands the whole object to JSONUtil for serialization.
 */
package com.brirevan.msg.im;

import com.brirevan.bean.im.ImChatMsg;
import com.brirevan.utils.encode.JSONUtil;

public class ImAudioMsg extends ImChatMsg{

    /**
     * 语音
     */
    private String key;

    private String fileFormat;

    /**
     * 时长
     */
    private int time;


    /**
     * Remote location of the audio, kept alongside localUrl. Nothing in this class keeps the two
     * in step, so each must be set on its own.
     */
    private String remoteUrl;

    /**
     * 本地地址
     */
    private String localUrl;


    /**
     * 群组id
     */
    private String groupId;

    /**
     * 群组消息最后序列号
     */
    private int lastIndex;


    /**
     * Stored as a long; this class applies no unit or conversion to it.
     */
    private long deadline;

    /**
     * An int rather than a boolean, and this class gives no meaning to its values.
     */
    private int isContentSensitive;

    private int voiceType;

    private String bubbleId;

    private int shareType;


    /**
     * Kept separately from key, localUrl and remoteUrl; no setter derives any of these from
     * another.
     */
    private String fileName;

    /**
     * 文件长度
     * */
    private int audioSize;
    /**
     *
     * 文件状态,0代表不存在，1代表存在且与服务器是最新版本
     *
     * */

    private int audioFileState;

    /**
     * A plain int that is independent of msgNewType; the caller sets each one.
     */
    private int textMsgType;

    /**
     * 消息的新类型 1对应语音对讲的语音消息, 2对应护送到校的消息.
     * */
    private int msgNewType;

    public String getFileFormat() {
        return fileFormat;
    }

    public void setFileFormat(String fileFormat) {
        this.fileFormat = fileFormat;
    }


    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public int getTime() {
        return time;
    }

    public void setTime(int time) {
        this.time = time;
    }

    public String getRemoteUrl() {
        return remoteUrl;
    }

    public void setRemoteUrl(String remoteUrl) {
        this.remoteUrl = remoteUrl;
    }

    public String getLocalUrl() {
        return localUrl;
    }

    public void setLocalUrl(String localUrl) {
        this.localUrl = localUrl;
    }

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public int getLastIndex() {
        return lastIndex;
    }

    public void setLastIndex(int lastIndex) {
        this.lastIndex = lastIndex;
    }

    public long getDeadline() {
        return deadline;
    }

    public void setDeadline(long deadline) {
        this.deadline = deadline;
    }

    public int getIsContentSensitive() {
        return isContentSensitive;
    }

    public void setIsContentSensitive(int isContentSensitive) {
        this.isContentSensitive = isContentSensitive;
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

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public int getAudioSize() {
        return audioSize;
    }

    public void setAudioSize(int audioSize) {
        this.audioSize = audioSize;
    }

    public int getAudioFileState() {
        return audioFileState;
    }

    public void setAudioFileState(int audioFileState) {
        this.audioFileState = audioFileState;
    }

    public int getTextMsgType() {
        return textMsgType;
    }

    public void setTextMsgType(int textMsgType) {
        this.textMsgType = textMsgType;
    }

    public int getMsgNewType() {
        return msgNewType;
    }

    public void setMsgNewType(int msgNewType) {
        this.msgNewType = msgNewType;
    }

    /**
     * In the output, audioSize appears under the label fileSize, and the order of fields does not
     * follow their declaration order. Keep this in mind when reading logs.
     */
    @Override
    public String toString() {
        return "ImAudioMsg{" +
                ", textMsgType=" + textMsgType +
                ", msgNewType=" + msgNewType +
                ", fileFormat=" + fileFormat +
                "key='" + key + '\'' +
                ", time=" + time +
                ", remoteUrl='" + remoteUrl + '\'' +
                ", localUrl='" + localUrl + '\'' +
                ", groupId='" + groupId + '\'' +
                ", lastIndex=" + lastIndex +
                ", deadline=" + deadline +
                ", voiceType=" + voiceType +
                ", bubbleId='" + bubbleId + '\'' +
                ", shareType=" + shareType +
                ", isContentSensitive=" + isContentSensitive +
                ", fileName='" + fileName + '\'' +
                ", fileSize=" + audioSize +
                ", audioFileState=" + audioFileState +
                '}';
    }

    /**
     * Serializes this message, including the fields inherited from ImChatMsg, by passing the
     * object to JSONUtil.
     */
    public String toJSON() {
        return JSONUtil.toJSON(this);
    }
}
