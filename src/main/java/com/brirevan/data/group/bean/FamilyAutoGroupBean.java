/*
 * Mutable holder for one family-and-friends group: its name, identifiers, manager, limits,
 * timestamps, state codes and audio and recording settings. Every value goes in and out through
 * setters and getters with no checks or derived values. Unset numbers read as 0 and unset strings
 * as null.
 */
package com.brirevan.data.group.bean;

/**
 * 描述 : 亲友群java bean
 */
public class FamilyAutoGroupBean {
    
    /**
     * 亲友群名称
     */
    private String groupName;
    
    /**
     * 亲友群IM会话ID
     */
    private long   imDialogId;
    
    /**
     * 亲友群DialogId
     */
    String dialogId;
    
    /**
     * 亲友群管理员
     */
    private String manager;
    
    /**
     * 最大消息数
     */
    private int maxMsgCount;
    
    /**
     * 亲友群创建时间
     */
    private long createTime;
    
    /**
     * 信息更新时间
     */
    private long updateTime;
    
    /**
     * 入群状态
     */
    private int joinState;
    
    /**
     * 消息状态
     */
    private int msgState;
    
    /**
     * 免打扰
     */
    private int notDisturbing;
    
    /**
     * 音频类型
     */
    private int audioType;
    
    /**
     * recordTime is an int, while createTime and updateTime are longs. A millisecond epoch value
     * of around 1.7e12 would not fit here, because an int tops out at 2147483647.
     */
    private int recordTime;

    public String getGroupName() {
        return groupName;
    }
    
    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }
    
    /**
     * imDialogId and dialogId are independent fields, so setting one does not update the other,
     * and callers that use both must keep them in step.
     */
    public long getImDialogId() {
        return imDialogId;
    }
    
    public void setImDialogId(long imDialogId) {
        this.imDialogId = imDialogId;
    }
    
    public String getManager() {
        return manager;
    }
    
    public void setManager(String manager) {
        this.manager = manager;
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
    
    public long getUpdateTime() {
        return updateTime;
    }
    
    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }
    
    /**
     * joinState and msgState are raw ints stored as given, with no value set or range enforced
     * here.
     */
    public int getJoinState() {
        return joinState;
    }
    
    public void setJoinState(int joinState) {
        this.joinState = joinState;
    }
    
    public int getMsgState() {
        return msgState;
    }
    
    public void setMsgState(int msgState) {
        this.msgState = msgState;
    }
    
    public int getNotDisturbing() {
        return notDisturbing;
    }
    
    public void setNotDisturbing(int notDisturbing) {
        this.notDisturbing = notDisturbing;
    }
    
    /**
     * dialogId has no access modifier, so code in the same package can also read or write it
     * directly, bypassing this setter.
     */
    public void setDialogId(String dialogId) {
        this.dialogId = dialogId;
    }
    
    public String getDialogId() {
        return dialogId;
    }
    
    public int getAudioType() {
        return audioType;
    }
    
    public void setAudioType(int audioType) {
        this.audioType = audioType;
    }

    public int getRecordTime() {
        return recordTime;
    }

    public void setRecordTime(int recordTime) {
        this.recordTime = recordTime;
    }

    @Override
    public String toString() {
        // Both dialog ids are printed, the long bare and the String in single quotes, so any
        // mismatch between them shows up side by side.
        return "FamilyAutoGroupBean{" +
                "groupName='" + groupName + '\'' +
                ", imDialogId=" + imDialogId +
                ", dialogId='" + dialogId + '\'' +
                ", manager='" + manager + '\'' +
                ", maxMsgCount=" + maxMsgCount +
                ", createTime=" + createTime +
                ", updateTime=" + updateTime +
                ", joinState=" + joinState +
                ", msgState=" + msgState +
                ", notDisturbing=" + notDisturbing +
                ", audioType=" + audioType +
                ", recordTime=" + recordTime +
                '}';
    }
}
