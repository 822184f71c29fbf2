package com.brirevan.data.group.net.bean.intercom;

/**
 * 更新发言锁的结果
 */
public class RespUpdateSpeakLock {

    private boolean success;

    private IntercomSpeakLock speakLock;

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public IntercomSpeakLock getSpeakLock() {
        return speakLock;
    }

    public void setSpeakLock(IntercomSpeakLock speakLock) {
        this.speakLock = speakLock;
    }
}
