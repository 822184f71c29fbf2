/*
 * Holds one piece of content attached to a report: a content string with an int type, and
 * optionally the time and id of the message it came from, plus second and voiceType values.
 * StartReportRequest carries a list of these.
 */
package com.brirevan.business.safety.report.bean;

public class ReportContent {

    private String content;

    private int type;

    private long messageDate;

    private String msgId;

    private int second;

    private int voiceType;

    /**
     * Leaves messageDate at 0 and msgId null. In both constructors, second and voiceType start at
     * 0 and change only through their setters.
     */
    public ReportContent(String content, int type) {
        this.content = content;
        this.type = type;
    }

    public ReportContent(String content, int type,long messageDate,String msgId) {
        this.content = content;
        this.type = type;
        this.messageDate = messageDate;
        this.msgId = msgId;
    }

    public long getMessageDate() {
        return messageDate;
    }

    public void setMessageDate(long messageDate) {
        this.messageDate = messageDate;
    }

    public String getMsgId() {
        return msgId;
    }

    public void setMsgId(String msgId) {
        this.msgId = msgId;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getSecond() {
        return second;
    }

    public void setSecond(int second) {
        this.second = second;
    }

    public int getVoiceType() {
        return voiceType;
    }

    public void setVoiceType(int voiceType) {
        this.voiceType = voiceType;
    }

    /**
     * Prints every field, so one entry can be logged in full.
     */
    @Override
    public String toString() {
        return "ReportContent{" +
                "content='" + content + '\'' +
                ", type=" + type +
                ", messageDate=" + messageDate +
                ", msgId='" + msgId + '\'' +
                ", second=" + second +
                ", voiceType=" + voiceType +
                '}';
    }
}
