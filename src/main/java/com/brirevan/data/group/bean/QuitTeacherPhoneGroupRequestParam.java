/*
 * Request parameters for leaving a teacher contact group: an account id and the long IM dialog id.
 * Both are set together by the constructor and can be changed later through setters.
 */
package com.brirevan.data.group.bean;

/**
 * @description 退老师联系群组请求参数
 */
public class QuitTeacherPhoneGroupRequestParam {
    private String accountId;
    private long imDialogId;

    /**
     * The only constructor, so both values must be known when the object is created.
     */
    public QuitTeacherPhoneGroupRequestParam(String accountId, long imDialogId) {
        this.accountId = accountId;
        this.imDialogId = imDialogId;
    }

    public String getAccountId() {
        return accountId;
    }

    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }

    public long getImDialogId() {
        return imDialogId;
    }

    public void setImDialogId(long imDialogId) {
        this.imDialogId = imDialogId;
    }

    /**
     * Prints both fields for logging.
     */
    @Override
    public String toString() {
        return "QuitTeacherPhoneGroupRequestParam{" +
                "accountId='" + accountId + '\'' +
                ", imDialogId=" + imDialogId +
                '}';
    }
}
