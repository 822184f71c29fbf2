/*
 * Carries two separate notice message strings through plain getters and setters; neither is
 * validated, so either stays null until it is set.
 */
package com.brirevan.data.group.bean;

public class ScoreMsg {
    private String noticeMsg1;
    private String noticeMsg2;

    public String getNoticeMsg2() {
        return noticeMsg2;
    }

    public void setNoticeMsg2(String noticeMsg2) {
        this.noticeMsg2 = noticeMsg2;
    }

    public String getNoticeMsg1() {
        return noticeMsg1;
    }

    public void setNoticeMsg1(String noticeMsg1) {
        this.noticeMsg1 = noticeMsg1;
    }
}
