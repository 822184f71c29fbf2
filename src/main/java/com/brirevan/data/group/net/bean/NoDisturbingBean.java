/*
 * Holds a do-not-disturb setting for one account in one group dialog. The group kind is coded by
 * the three TYPE constants. No constants are defined for the notDisturbing value itself.
 */
package com.brirevan.data.group.net.bean;

public class NoDisturbingBean {
    /**
     * 普通群
     */
    public static final int TYPE_NORMAL_GROUP = 0;
    /**
     * 班级群
     */
    public static final int TYPE_CLASS_GROUP = 1;
    /**
     * 老师群
     */
    public static final int TYPE_TEACHER_GROUP = 2;

    /**
     * 该用户是否开启免打扰
     */
    private int notDisturbing;
    /**
     * Defaults to 0 when absent, like the other long dialog ids in this package.
     */
    private long imDialogId;
    /**
     * 0：普通群，1：班级群，2：老师群
     */
    private int type;
    /**
     * 账号id
     */
    private String accountId;

    public long getImDialogId() {
        return imDialogId;
    }

    public void setImDialogId(long imDialogId) {
        this.imDialogId = imDialogId;
    }

    /**
     * An unset type is 0, which equals TYPE_NORMAL_GROUP, so a missing type reads as a normal
     * group. Values outside 0 to 2 are stored without checks.
     */
    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getAccountId() {
        return accountId;
    }

    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }

    /**
     * A raw int; no on or off values are named here, and an unset value reads as 0.
     */
    public int getNotDisturbing() {
        return notDisturbing;
    }

    public void setNotDisturbing(int notDisturbing) {
        this.notDisturbing = notDisturbing;
    }

    @Override
    public String toString() {
        return "NoDisturbingBean{" +
                "imDialogId=" + imDialogId +
                ", type=" + type +
                ", accountId='" + accountId + '\'' +
                ", notDisturbing=" + notDisturbing +
                '}';
    }
}
