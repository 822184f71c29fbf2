package com.brirevan.export.group.bean;

/**
 * A chat group as the server describes it.
 */
public class GroupBean {

    private String watchId;

    private String dialogId;

    private long imDialogId;

    private String name;

    private String manager;

    private int notDisturbing;

    private int audioType;

    private int recordTime;

    private long createTime;

    private long updatedTime;

    public String getWatchId() {
        return watchId;
    }

    public void setWatchId(String watchId) {
        this.watchId = watchId;
    }

    public String getDialogId() {
        return dialogId;
    }

    public void setDialogId(String dialogId) {
        this.dialogId = dialogId;
    }

    public long getImDialogId() {
        return imDialogId;
    }

    public void setImDialogId(long imDialogId) {
        this.imDialogId = imDialogId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getManager() {
        return manager;
    }

    public void setManager(String manager) {
        this.manager = manager;
    }

    public int getNotDisturbing() {
        return notDisturbing;
    }

    public void setNotDisturbing(int notDisturbing) {
        this.notDisturbing = notDisturbing;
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

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public long getUpdatedTime() {
        return updatedTime;
    }

    public void setUpdatedTime(long updatedTime) {
        this.updatedTime = updatedTime;
    }

    @Override
    public String toString() {
        return "GroupBean{" +
                "watchId='" + watchId + '\'' +
                ", dialogId='" + dialogId + '\'' +
                ", imDialogId=" + imDialogId +
                ", name='" + name + '\'' +
                ", manager='" + manager + '\'' +
                ", notDisturbing=" + notDisturbing +
                ", audioType=" + audioType +
                ", recordTime=" + recordTime +
                ", createTime=" + createTime +
                ", updatedTime=" + updatedTime +
                '}';
    }
}
