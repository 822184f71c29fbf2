/*
 * Wraps the speak lock the server hands back for a try-lock request; it is null until set, and
 * toString embeds its string form.
 */
package com.brirevan.data.group.net.bean.intercom;

public class RespTrySpeakLock {

    /** 讲话锁 */
    private IntercomSpeakLock speakLock;

    public IntercomSpeakLock getSpeakLock() {
        return speakLock;
    }

    public void setSpeakLock(IntercomSpeakLock speakLock) {
        this.speakLock = speakLock;
    }

    @Override
    public String toString() {
        return "RespTrySpeakLock{" +
                "speakLock=" + speakLock +
                '}';
    }

}
