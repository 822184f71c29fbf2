package com.brirevan.data.group.bean;

import java.util.List;

/**
 * 老师手机群
 */
public class GroupsBean {

    private long imDialogId;

    private String groupName;

    private String accountId;

    private int subject;

    private long createTime;

    private long updateTime;

    private int notDisturbing;

    private int recordTime;

    private int audioType;

    private List<CustomAccountsBean> customAccounts;

    public long getImDialogId() {
        return imDialogId;
    }

    public void setImDialogId(long imDialogId) {
        this.imDialogId = imDialogId;
    }

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public String getAccountId() {
        return accountId;
    }

    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }

    public int getSubject() {
        return subject;
    }

    public void setSubject(int subject) {
        this.subject = subject;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    public int getNotDisturbing() {
        return notDisturbing;
    }

    public void setNotDisturbing(int notDisturbing) {
        this.notDisturbing = notDisturbing;
    }

    public int getRecordTime() {
        return recordTime;
    }

    public void setRecordTime(int recordTime) {
        this.recordTime = recordTime;
    }

    public int getAudioType() {
        return audioType;
    }

    public void setAudioType(int audioType) {
        this.audioType = audioType;
    }

    public List<CustomAccountsBean> getCustomAccounts() {
        return customAccounts;
    }

    @Override
    public String toString() {
        return "GroupsBean{" +
                "imDialogId=" + imDialogId +
                ", groupName='" + groupName + '\'' +
                ", accountId='" + accountId + '\'' +
                ", subject=" + subject +
                ", createTime=" + createTime +
                ", updateTime=" + updateTime +
                ", notDisturbing=" + notDisturbing +
                ", recordTime=" + recordTime +
                ", audioType=" + audioType +
                ", customAccounts=" + customAccounts +
                '}';
    }
}
