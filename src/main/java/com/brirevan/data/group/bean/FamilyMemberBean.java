package com.brirevan.data.group.bean;

/**
 * 家庭群成员
 */
public class FamilyMemberBean {

    private String accountId;

    private long imAccountId;

    private String name;

    private int type;

    private int role;

    private int updateStatus;

    public String getAccountId() {
        return accountId;
    }

    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }

    public long getImAccountId() {
        return imAccountId;
    }

    public void setImAccountId(long imAccountId) {
        this.imAccountId = imAccountId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getRole() {
        return role;
    }

    public void setRole(int role) {
        this.role = role;
    }

    public int getUpdateStatus() {
        return updateStatus;
    }

    public void setUpdateStatus(int updateStatus) {
        this.updateStatus = updateStatus;
    }

    @Override
    public String toString() {
        return "FamilyMemberBean{" +
                "accountId='" + accountId + '\'' +
                ", imAccountId=" + imAccountId +
                ", name='" + name + '\'' +
                ", type=" + type +
                ", role=" + role +
                ", updateStatus=" + updateStatus +
                '}';
    }
}
