/*
 * Bundles an account id, a group id, an IM account id, an IM dialog id and a notice text. All
 * fields are mutable and unchecked: the two string ids and the notice stay null, and the long ids
 * stay 0, until their setters run.
 */
package com.brirevan.data.group.bean;

/**
 * 获取删除者信息
 */
public class TeacherGroupDelMemberNotice {
    private String accountId;
    private String groupId;
    private long imAccountId;
    private long imDialogId;
    private String noticeMsg;

    public String getAccountId() {
        return accountId;
    }

    public void setAccountId(String accountId) {
        this.accountId = accountId;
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

    public long getImAccountId() {
        return imAccountId;
    }

    public void setImAccountId(long imAccountId) {
        this.imAccountId = imAccountId;
    }

    public long getImDialogId() {
        return imDialogId;
    }

    public void setImDialogId(long imDialogId) {
        this.imDialogId = imDialogId;
    }
}
