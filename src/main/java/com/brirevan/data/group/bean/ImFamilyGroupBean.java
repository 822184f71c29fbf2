/*
 * Parsed notice for a family group. It holds the long IM dialog id, a string dialog id, two group
 * names and the account id. It also holds the do-not-disturb, message-count and retention
 * settings, the create and update timestamps and a list of notice texts. Every setting is kept as
 * its raw int code, with no conversion to booleans or durations, and toString lists all twelve
 * fields.
 */
package com.brirevan.data.group.bean;

import java.util.List;

/**
 * description: 亲友群通知信息解析
 */
public class ImFamilyGroupBean {

    //IM返回给我们的唯一标识id，之后所有操作都要用到
    private long imDialogId;

    /**
     * String dialog id held separately from the long imDialogId; nothing here keeps the two in
     * step.
     */
    private String dialogId;

    /**
     * Raw int with no documented values, passed through unchanged.
     */
    private int autoType;

    //IM生成群名称
    private String groupName;

    //IM账号id
    private String accountId;

    //是否免打扰，0：否，1：是
    private int notDisturbing;

    //消息记录保持条数
    private int maxMsgCount;

    //IM差异化数据下载接口推送的时间
    private long createTime;

    /**
     * A long paired with createTime; neither value is checked for ordering.
     */
    private long updateTime;

    //差异化应用数据内容
    private List<String> noticeMsg;

    //自动删除消息记录保持主题，0：不删除，1：1天,2：3天,3：一周,4：半个月,5：一月,
    private int recordTime;

    //自定义群名称
    private String name;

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

    /**
     * Returns the raw 0 or 1 code, not a boolean.
     */
    public int getNotDisturbing() {
        return notDisturbing;
    }

    public void setNotDisturbing(int notDisturbing) {
        this.notDisturbing = notDisturbing;
    }

    public int getMaxMsgCount() {
        return maxMsgCount;
    }

    public void setMaxMsgCount(int maxMsgCount) {
        this.maxMsgCount = maxMsgCount;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    /**
     * Keeps the given list reference, so later changes to that list show through getNoticeMsg.
     */
    public void setNoticeMsg(List<String> noticeMsg) {
        this.noticeMsg = noticeMsg;
    }

    public List<String> getNoticeMsg() {
        return noticeMsg;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    /**
     * Custom name, separate from the IM-generated groupName. Neither getter falls back to the
     * other, so callers choose which one to show.
     */
    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDialogId() {
        return dialogId;
    }

    public void setDialogId(String dialogId) {
        this.dialogId = dialogId;
    }

    public int getAutoType() {
        return autoType;
    }

    public void setAutoType(int autoType) {
        this.autoType = autoType;
    }

    /**
     * Returns the retention code itself; turning it into a duration is up to the caller, using the
     * mapping on the field.
     */
    public int getRecordTime() {
        return recordTime;
    }

    public void setRecordTime(int recordTime) {
        this.recordTime = recordTime;
    }

    /**
     * Prints the notice list and recordTime inside quotes, even though they are a list and an int.
     */
    @Override
    public String toString() {
        return "ImFamilyGroupBean{" +
                "imDialogId=" + imDialogId +
                ", dialogId='" + dialogId + '\'' +
                ", autoType=" + autoType +
                ", groupName='" + groupName + '\'' +
                ", accountId='" + accountId + '\'' +
                ", notDisturbing=" + notDisturbing +
                ", maxMsgCount=" + maxMsgCount +
                ", createTime=" + createTime +
                ", updateTime=" + updateTime +
                ", noticeMsg='" + noticeMsg + '\'' +
                ", recordTime='" + recordTime + '\'' +
                ", name='" + name + '\'' +
                '}';
    }
}
