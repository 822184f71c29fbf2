/*
 * Holds a list of FamilyAutoGroupBean plus three int limits: create count, join count and page
 * size. These are plain accessors with no cross-checks between the limits and the list size.
 */
package com.brirevan.data.group.net.bean;

import com.brirevan.data.group.bean.FamilyAutoGroupBean;

import java.util.List;

public class FamilyGroupListBean {

    /**
     * 自动建的群
     * FamilyAutoGroupResponse
     */
    private List<FamilyAutoGroupBean> familyGroups;
    /**
     * 可创建的数量
     */
    private int maxCreate;
    /**
     * 可加入的数量
     */
    private int maxJoin;
    /**
     * 同一账号下，同学录分页条目数
     */
    private int accountPageSize;

    /**
     * Returns the stored list reference itself, so changes a caller makes are visible through this
     * bean; null until set.
     */
    public List<FamilyAutoGroupBean> getFamilyGroups() {
        return familyGroups;
    }

    public void setFamilyGroups(List<FamilyAutoGroupBean> familyGroups) {
        this.familyGroups = familyGroups;
    }

    /**
     * All three limits default to 0 when unset, and no code here stops a list longer than
     * maxCreate or maxJoin.
     */
    public int getMaxCreate() {
        return maxCreate;
    }

    public void setMaxCreate(int maxCreate) {
        this.maxCreate = maxCreate;
    }

    public int getMaxJoin() {
        return maxJoin;
    }

    public void setMaxJoin(int maxJoin) {
        this.maxJoin = maxJoin;
    }

    public int getAccountPageSize() {
        return accountPageSize;
    }

    /**
     * Includes accountPageSize, whose setter is declared after this method; the member order has
     * no effect.
     */
    @Override
    public String toString() {
        return "FamilyGroupListBean{" +
                "familyGroups=" + familyGroups +
                ", maxCreate=" + maxCreate +
                ", maxJoin=" + maxJoin +
                ", accountPageSize=" + accountPageSize +
                '}';
    }

    public void setAccountPageSize(int accountPageSize) {
        this.accountPageSize = accountPageSize;
    }
}
