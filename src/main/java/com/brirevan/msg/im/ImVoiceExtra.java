/*
 * Extra attributes of a voice message: an integer voice type and share type, a bubble id string,
 * and an integer flag for sensitive content, each with a getter and setter.
 */
package com.brirevan.msg.im;

public class ImVoiceExtra {
    /**
     * 语音消息类型
     */
    private int voiceType;

    /**
     * bubbleId is null until set, while the int fields default to 0.
     */
    private String bubbleId;

    /**
     * 分享类型
     */

    private int shareType;
    /**
     * 是否是内容敏感的语音消息
     */
    private int isContentSensitive;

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

    /**
     * isContentSensitive is an int rather than a boolean, so callers compare it against numeric
     * codes; it is 0 until set.
     */
    public int getIsContentSensitive() {
        return isContentSensitive;
    }

    public void setIsContentSensitive(int isContentSensitive) {
        this.isContentSensitive = isContentSensitive;
    }

    @Override
    public String toString() {
        return "ImVoiceExtra{" +
                "voiceType=" + voiceType +
                ", bubbleId='" + bubbleId + '\'' +
                ", shareType=" + shareType +
                ", isContentSensitive=" + isContentSensitive +
                '}';
    }
}
