/*
 * Holds an account id and an IM dialog id as a plain mutable pair, with getters and setters and no
 * checks on either value.
 */
package com.brirevan.data.group.bean;

public class QuitTeacherPhoneGroupResponseParam {
    private String accountId;
    private long imDialogId;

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
}
