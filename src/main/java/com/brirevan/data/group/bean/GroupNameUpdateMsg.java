/*
 * Result of a group rename: a notice text, the updated ClassGroupBean and the group's long IM
 * dialog id, all mutable with no checks.
 */
package com.brirevan.data.group.bean;

/**
 * @description 老师修改群名称返回的实体
 */
public class GroupNameUpdateMsg {
    /**
     * 返回数据
     */
    private String noticeMsg;
    /**
     * 群对象
     */
    private ClassGroupBean classGroup;
    /**
     * 群id
     */
    private long imDialogId;

    public String getNoticeMsg() {
        return noticeMsg;
    }

    public void setNoticeMsg(String noticeMsg) {
        this.noticeMsg = noticeMsg;
    }

    public ClassGroupBean getClassGroup() {
        return classGroup;
    }

    public void setClassGroup(ClassGroupBean classGroup) {
        this.classGroup = classGroup;
    }

    /**
     * Primitive long, so an absent value reads as 0 rather than null.
     */
    public long getImDialogId() {
        return imDialogId;
    }

    public void setImDialogId(long imDialogId) {
        this.imDialogId = imDialogId;
    }

    /**
     * Delegates the group part to ClassGroupBean's own toString.
     */
    @Override
    public String toString() {
        return "GroupNameUpdateMsg{" +
                "noticeMsg='" + noticeMsg + '\'' +
                ", classGroup=" + classGroup +
                ", imDialogId=" + imDialogId +
                '}';
    }
}
