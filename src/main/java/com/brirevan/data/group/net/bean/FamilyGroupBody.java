package com.brirevan.data.group.net.bean;

import java.util.List;

/**
 * 查询家庭群
 */
public class FamilyGroupBody {

    private String accountId;

    private List<Long> imDialogIds;

    public String getAccountId() {
        return accountId;
    }

    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }

    public List<Long> getImDialogIds() {
        return imDialogIds;
    }

    public void setImDialogIds(List<Long> imDialogIds) {
        this.imDialogIds = imDialogIds;
    }

    @Override
    public String toString() {
        return "FamilyGroupBody{" +
                "accountId='" + accountId + '\'' +
                ", imDialogIds=" + imDialogIds +
                '}';
    }
}
