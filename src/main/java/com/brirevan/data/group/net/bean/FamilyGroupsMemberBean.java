/*
 * Describes one family group: a numeric dialog id, a manager id and a list of member accounts.
 * Nothing here checks that managerId appears among the accounts.
 */
package com.brirevan.data.group.net.bean;

import com.brirevan.data.group.bean.FamilyMemberBean;

import java.util.List;

public class FamilyGroupsMemberBean {

    /**
     * Defaults to 0 when absent; it is a long here, as in the class-group beans.
     */
    private long imDialogId;
    private String managerId;

    /**
     * FamilyMemberResponse
     */
    private List<FamilyMemberBean> accounts;

    /**
     * Returns the list reference as stored, or null when no accounts were set.
     */
    public List<FamilyMemberBean> getAccounts() {
        return accounts;
    }

    public void setAccounts(List<FamilyMemberBean> accounts) {
        this.accounts = accounts;
    }

    public long getImDialogId() {
        return imDialogId;
    }

    public void setImDialogId(long imDialogId) {
        this.imDialogId = imDialogId;
    }

    public String getManagerId() {
        return managerId;
    }

    public void setManagerId(String managerId) {
        this.managerId = managerId;
    }

    @Override
    public String toString() {
        return "FamilyGroupsMemberBean{" +
                "imDialogId=" + imDialogId +
                ", managerId='" + managerId + '\'' +
                ", accounts=" + accounts +
                '}';
    }
}
