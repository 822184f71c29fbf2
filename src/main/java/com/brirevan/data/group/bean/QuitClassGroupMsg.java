/*
 * Reply after leaving a class group: the returned notice text, two separate account id strings and
 * the group's long dialog id. It is a plain holder whose toString prints all four values.
 */
package com.brirevan.data.group.bean;

/**
 * @description 退班级群返回的实体
 */
public class QuitClassGroupMsg {
    /**
     * 接口返回文字
     */
    private String noticeMsg;
    /**
     * im账号id，wtalk
     */
    private String accountId;
    /**
     * 继信的IM账号
     */
    private String imAccountId;
    /**
     * 会话id
     */
    private long imDialogId;

    /**
     * Distinct from getImAccountId; the two string ids are stored independently, and neither is
     * derived from the other.
     */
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

    public String getImAccountId() {
        return imAccountId;
    }

    public void setImAccountId(String imAccountId) {
        this.imAccountId = imAccountId;
    }

    /**
     * Long dialog id that reads as 0 when unset.
     */
    public long getImDialogId() {
        return imDialogId;
    }

    public void setImDialogId(long imDialogId) {
        this.imDialogId = imDialogId;
    }

    @Override
    public String toString() {
        return "QuitClassGroupMsg{" +
                "accountId='" + accountId + '\'' +
                ", noticeMsg='" + noticeMsg + '\'' +
                ", imAccountId='" + imAccountId + '\'' +
                ", imDialogId=" + imDialogId +
                '}';
    }
}
