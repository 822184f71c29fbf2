/*
 * Remark carried for a teacher group: group name, notice text, the string class-group id and the
 * long id of the home-school contact group. It is a plain holder with no toString.
 */
package com.brirevan.data.group.bean;

/**
 *
 * Description :群备注
 */
public class ImTeacherGroupRemarkContent {
    /** 班级群名称 */
    private String groupName;
    /** 群公告内容 */
    private String noticeMsg;
    /** 班级群id */
    private String groupId;
    /** 家校通讯录群id */
    private long imDialogId;

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public String getNoticeMsg() {
        return noticeMsg;
    }

    public void setNoticeMsg(String noticeMsg) {
        this.noticeMsg = noticeMsg;
    }

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    /**
     * Long id, separate from the string returned by getGroupId; it reads as 0 when unset.
     */
    public long getImDialogId() {
        return imDialogId;
    }

    public void setImDialogId(long imDialogId) {
        this.imDialogId = imDialogId;
    }
}
