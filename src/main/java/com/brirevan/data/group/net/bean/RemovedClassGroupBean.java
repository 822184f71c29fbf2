/*
 * Holds a notice text and a numeric group dialog id, with accessors and a toString that prints
 * both.
 */
package com.brirevan.data.group.net.bean;

public class RemovedClassGroupBean {
    /**
     * 通知消息
     */
    private String noticeMsg;
    /**
     * 群会话id
     */
    private long imDialogId;

    public String getNoticeMsg() {
        return noticeMsg;
    }

    public void setNoticeMsg(String noticeMsg) {
        this.noticeMsg = noticeMsg;
    }

    /**
     * A primitive long, so an absent id reads as 0 rather than null.
     */
    public long getImDialogId() {
        return imDialogId;
    }

    public void setImDialogId(long imDialogId) {
        this.imDialogId = imDialogId;
    }

    @Override
    public String toString() {
        return "RemovedClassGroupBean{" +
                "noticeMsg='" + noticeMsg + '\'' +
                ", imDialogId=" + imDialogId +
                '}';
    }
}
