/*
 * Holds the reply to joining a class group: a notice text, a ClassGroupBean and a numeric dialog
 * id. Each is set and read independently.
 */
package com.brirevan.data.group.net.bean;

import com.brirevan.data.group.bean.ClassGroupBean;

public class JoinClassBean {
    /**
     * 通知消息
     */
    private String noticeMsg;
    /**
     * 群信息
     * ClassGroupResponse
     */
    private ClassGroupBean classGroup;
    /**
     * 班级群群会话id
     */
    private long imDialogId;

    public String getNoticeMsg() {
        return noticeMsg;
    }

    public void setNoticeMsg(String noticeMsg) {
        this.noticeMsg = noticeMsg;
    }

    /**
     * Null when the reply carries no group object; the dialog id below is kept separately and can
     * be read even then.
     */
    public ClassGroupBean getClassGroup() {
        return classGroup;
    }

    public void setClassGroup(ClassGroupBean classGroup) {
        this.classGroup = classGroup;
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
        return "JoinClassBean{" +
                "noticeMsg='" + noticeMsg + '\'' +
                ", classGroup=" + classGroup +
                ", imDialogId=" + imDialogId +
                '}';
    }
}
