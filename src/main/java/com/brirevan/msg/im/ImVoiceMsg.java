package com.brirevan.msg.im;

import com.brirevan.bean.im.ImChatMsg;
import com.google.gson.Gson;

/**
 * The content of a voice message as it travels through the IM: the cloud key and url of the
 * audio, its length in seconds and where it is stored locally.
 */
public class ImVoiceMsg extends ImChatMsg {

    private String key;

    private int time;

    private String remoteUrl;

    private String localUrl;

    private long deadline;

    private int voiceType;

    private String bubbleId;

    private String groupId;

    private int lastIndex;

    private int shareType;

    private int isContentSensitive;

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

    public long getDeadline() {
        return deadline;
    }

    public void setDeadline(long deadline) {
        this.deadline = deadline;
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

    public int getShareType() {
        return shareType;
    }

    public void setShareType(int shareType) {
        this.shareType = shareType;
    }

    public int getIsContentSensitive() {
        return isContentSensitive;
    }

    public void setIsContentSensitive(int isContentSensitive) {
        this.isContentSensitive = isContentSensitive;
    }

    public String toJSON() {
        return new Gson().toJson(this);
    }
}
