/*
 * Mutable record for one class group, covering its identity and IM dialog, manager and school,
 * timestamps, message cap, audio and do-not-disturb settings, member accounts and a coordinate
 * pair. Values enter through setters and leave through getters, and no method checks or derives
 * anything. ClassGroupListBean carries a list of these.
 */
package com.brirevan.data.group.bean;

import java.util.List;

public class ClassGroupBean {

    /**
     * <p>
     * 班级群ID
     * </p>
     */
    private int classInfoId;

    /**
     * <p>
     * 群名字
     * </p>
     */
    private String groupName;

    /**
     * <p>
     * IM服务器群组dialogId
     * </p>
     */
    private long imDialogId;

    /**
     * <p>
     * 班级类型
     * </p>
     */
    private int groupType;

    /**
     * <p>
     * 班级群管理员
     * </p>
     */
    private String manager;

    /**
     * <p>
     * 建群时间
     * </p>
     */
    private long createTime;

    /**
     * <p>
     * 最大消息数
     * </p>
     */
    private int maxMsgCount;

    /**
     * <p>
     * 班级相关信息最后更新时间
     * </p>
     */
    private long updateTime;

    /**
     * <p>
     * 学校名
     * </p>
     */
    private String schoolName;

    /**
     * <p>
     * 音频类型
     * </p>
     */
    private int audioType;

    /**
     * <p>
     * 代表是否免打扰
     * </p>
     */
    private int notDisturbing;

    /**
     * The member list is held by reference rather than copied, so the getter and setter pass the
     * same List object in and out. It is null until set.
     */
    private List<ClassAccountBean> classAccounts;

    /**
     * The coordinates are primitive doubles, so an unset position reads as 0.0, 0.0 and cannot be
     * told apart from a real point at that spot.
     */
    private double longitude;
    private double latitude;

    public int getClassInfoId() {
        return classInfoId;
    }

    public void setClassInfoId(int classInfoId) {
        this.classInfoId = classInfoId;
    }

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    /**
     * The IM dialog id is a long here, while DbGroupNotice keeps it as a String, so values moving
     * between the two need converting.
     */
    public long getImDialogId() {
        return imDialogId;
    }

    public void setImDialogId(long imDialogId) {
        this.imDialogId = imDialogId;
    }

    public int getGroupType() {
        return groupType;
    }

    public void setGroupType(int groupType) {
        this.groupType = groupType;
    }

    public String getManager() {
        return manager;
    }

    public void setManager(String manager) {
        this.manager = manager;
    }

    /**
     * createTime and updateTime are raw longs with no unit enforced, and an unset time reads as 0.
     */
    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public int getMaxMsgCount() {
        return maxMsgCount;
    }

    public void setMaxMsgCount(int maxMsgCount) {
        this.maxMsgCount = maxMsgCount;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    public String getSchoolName() {
        return schoolName;
    }

    public void setSchoolName(String schoolName) {
        this.schoolName = schoolName;
    }

    public int getAudioType() {
        return audioType;
    }

    public void setAudioType(int audioType) {
        this.audioType = audioType;
    }

    /**
     * The do-not-disturb state is an int rather than a boolean, and no range is checked, so any
     * int is stored as given.
     */
    public int getNotDisturbing() {
        return notDisturbing;
    }

    public void setNotDisturbing(int notDisturbing) {
        this.notDisturbing = notDisturbing;
    }

    public List<ClassAccountBean> getClassAccounts() {
        return classAccounts;
    }

    public void setClassAccounts(List<ClassAccountBean> classAccounts) {
        this.classAccounts = classAccounts;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    @Override
    public String toString() {
        // classAccounts is printed through the list's own toString, which calls each element's
        // toString, so a large member list yields a long string. A null list prints as null.
        return "ClassGroupBean{" +
                "classInfoId=" + classInfoId +
                ", groupName='" + groupName + '\'' +
                ", imDialogId=" + imDialogId +
                ", groupType=" + groupType +
                ", manager='" + manager + '\'' +
                ", createTime=" + createTime +
                ", maxMsgCount=" + maxMsgCount +
                ", updateTime=" + updateTime +
                ", schoolName='" + schoolName + '\'' +
                ", audioType=" + audioType +
                ", notDisturbing=" + notDisturbing +
                ", classAccounts=" + classAccounts +
                ", longitude=" + longitude +
                ", latitude=" + latitude +
                '}';
    }

}
