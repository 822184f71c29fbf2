/*
 * Request body for leaving a family group: the watch's account id and the group's long IM dialog
 * id, both mutable, with a toString for logs.
 */
package com.brirevan.data.group.bean;

/**
 *  家人群退群bean
 */
public class QuitFamilyGroupBody {

    /**
     * 手表的真实id
     */
    private String accountId;

    /**
     * IM的id
     */
    private long imDialogId;

    public String getAccountId() {
        return accountId;
    }

    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }

    /**
     * Primitive long, so 0 stands for an unset id.
     */
    public long getImDialogId() {
        return imDialogId;
    }

    public void setImDialogId(long imDialogId) {
        this.imDialogId = imDialogId;
    }

    @Override
    public String toString() {
        return "QuitFamilyGroupBody{" +
                "accountId='" + accountId + '\'' +
                ", imDialogId=" + imDialogId +
                '}';
    }
}
