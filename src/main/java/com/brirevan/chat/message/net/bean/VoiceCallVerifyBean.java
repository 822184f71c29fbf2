/*
 * Holds call-related values: a call id, a callee status as text, a notification title and message,
 * a call type code and a last request time. Values arrive only through setters and are read back
 * through getters. toString wraps the four string fields in single quotes and prints the int and
 * long bare, so a null string appears as 'null' inside quotes.
 */
package com.brirevan.chat.message.net.bean;

public class VoiceCallVerifyBean {
    private String callId;
    private String calleeStatus;
    private String notifyMsg;
    private String notifyTitle;
    /**
     * Primitive fields default to 0 when never set, so a 0 here cannot be told apart from a
     * missing value.
     */
    private int callType;
    private long lastRequestTime;

    public String getCallId() {
        return callId;
    }

    public void setCallId(String callId) {
        this.callId = callId;
    }

    public String getCalleeStatus() {
        return calleeStatus;
    }

    public void setCalleeStatus(String calleeStatus) {
        this.calleeStatus = calleeStatus;
    }

    public String getNotifyMsg() {
        return notifyMsg;
    }

    public void setNotifyMsg(String notifyMsg) {
        this.notifyMsg = notifyMsg;
    }

    public String getNotifyTitle() {
        return notifyTitle;
    }

    public void setNotifyTitle(String notifyTitle) {
        this.notifyTitle = notifyTitle;
    }

    public int getCallType() {
        return callType;
    }

    public void setCallType(int callType) {
        this.callType = callType;
    }

    public long getLastRequestTime() {
        return lastRequestTime;
    }

    public void setLastRequestTime(long lastRequestTime) {
        this.lastRequestTime = lastRequestTime;
    }

    @Override
    public String toString() {
        return "VoiceCallVerifyBean{" +
                "callId='" + callId + '\'' +
                ", calleeStatus='" + calleeStatus + '\'' +
                ", notifyMsg='" + notifyMsg + '\'' +
                ", notifyTitle='" + notifyTitle + '\'' +
                ", callType=" + callType +
                ", lastRequestTime=" + lastRequestTime +
                '}';
    }
}
