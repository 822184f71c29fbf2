/*
 * Mutable record of one friend's data: several names, string identifiers next to long im
 * identifiers, a number with a country code, two icons, a group of int and long fields, a creation
 * time and a data center code. Every field has a plain getter and setter with no checks, so any
 * value, including null strings, is accepted as given. Fields are read back one at a time or all
 * at once through toString.
 */
package com.brirevan.export.group.bean;

public class NetFriend {

    /**
     * Kept separate from realName and originalName; each of the three is set on its own, and none
     * falls back to another.
     */
    private String name;
    /**
     * These string ids have no link in code to the long imDialogId and imFriendId below, so
     * setting one form does not update the other.
     */
    private String id;
    private String dialogId;
    private String friendId;
    private String number;
    private String countryCode;
    /**
     * Like every primitive field in this class, this defaults to 0 when never set, so an absent
     * value and a real 0 look the same.
     */
    private long imDialogId;
    private long imFriendId;
    /**
     * customIcon and icon are separate fields, and neither getter substitutes one for the other
     * when it is empty.
     */
    private String customIcon;
    private String originalName;//原名
    private String bindNumber;
    private String icon;
    /**
     * pkStatus, audioType, recordTime, remarkFriendName and type are plain ints whose setters do
     * no range check, so negative values are kept as given.
     */
    private int pkStatus;
    private int supportGroupChatZ;
    private String friendModel;
    private String modelType;
    private String realName;
    /**
     * Held as a long, unlike the int fields around it, so values beyond the int range fit here.
     */
    private long int4Boolean;
    private int audioType;
    private int recordTime;
    private int remarkFriendName;
    private int type;
    private long createTime;
    private String dataCenterCode;
    /**
     * The accessors are isSupportVoiceChat and setSupportVoiceChat, so by JavaBeans naming the
     * property is supportVoiceChat while the field is isSupportVoiceChat. A mapper that reads
     * fields and one that reads accessors will therefore use different keys.
     */
    private boolean isSupportVoiceChat;

    /**
     * Accessor names keep the trailing Z of the field, so the property name is supportGroupChatZ.
     */
    public int getSupportGroupChatZ() {
        return supportGroupChatZ;
    }

    public void setSupportGroupChatZ(int supportGroupChatZ) {
        this.supportGroupChatZ = supportGroupChatZ;
    }


    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getDialogId() {
        return dialogId;
    }

    public void setDialogId(String dialogId) {
        this.dialogId = dialogId;
    }

    public String getFriendId() {
        return friendId;
    }

    public void setFriendId(String friendId) {
        this.friendId = friendId;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public long getImDialogId() {
        return imDialogId;
    }

    public void setImDialogId(long imDialogId) {
        this.imDialogId = imDialogId;
    }

    public long getImFriendId() {
        return imFriendId;
    }

    public void setImFriendId(long imFriendId) {
        this.imFriendId = imFriendId;
    }


    public String getCustomIcon() {
        return customIcon;
    }

    public void setCustomIcon(String customIcon) {
        this.customIcon = customIcon;
    }

    public String getOriginalName() {
        return originalName;
    }

    public void setOriginalName(String originalName) {
        this.originalName = originalName;
    }

    public String getBindNumber() {
        return bindNumber;
    }

    public void setBindNumber(String bindNumber) {
        this.bindNumber = bindNumber;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }


    public int getPkStatus() {
        return pkStatus;
    }

    public void setPkStatus(int pkStatus) {
        this.pkStatus = pkStatus;
    }

    public String getFriendModel() {
        return friendModel;
    }

    public void setFriendModel(String friendModel) {
        this.friendModel = friendModel;
    }

    public long getInt4Boolean() {
        return int4Boolean;
    }

    public void setInt4Boolean(long int4Boolean) {
        this.int4Boolean = int4Boolean;
    }

    public int getAudioType() {
        return audioType;
    }

    public void setAudioType(int audioType) {
        this.audioType = audioType;
    }

    public String getModelType() {
        return modelType;
    }

    public void setModelType(String modelType) {
        this.modelType = modelType;
    }

    public int getRecordTime() {
        return recordTime;
    }

    public void setRecordTime(int recordTime) {
        this.recordTime = recordTime;
    }

    public String getCountryCode() {
        return countryCode;
    }

    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }

    public String getRealName() {
        return realName;
    }

    public void setRealName(String realName) {
        this.realName = realName;
    }

    public int getRemarkFriendName() {
        return remarkFriendName;
    }

    public void setRemarkFriendName(int remarkFriendName) {
        this.remarkFriendName = remarkFriendName;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }


    /**
     * Returned exactly as stored, with no unit or conversion applied.
     */
    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public String getDataCenterCode() {
        return dataCenterCode;
    }

    public void setDataCenterCode(String dataCenterCode) {
        this.dataCenterCode = dataCenterCode;
    }

    public boolean isSupportVoiceChat() {
        return isSupportVoiceChat;
    }

    public void setSupportVoiceChat(boolean supportVoiceChat) {
        isSupportVoiceChat = supportVoiceChat;
    }

    @Override
    public String toString() {
        // Lists all 25 fields in declaration order, and a new field appears in this string only if
        // it is added here. Unset strings print as null.
        return "NetFriend{" +
                "name='" + name + '\'' +
                ", id='" + id + '\'' +
                ", dialogId='" + dialogId + '\'' +
                ", friendId='" + friendId + '\'' +
                ", number='" + number + '\'' +
                ", countryCode='" + countryCode + '\'' +
                ", imDialogId=" + imDialogId +
                ", imFriendId=" + imFriendId +
                ", customIcon='" + customIcon + '\'' +
                ", originalName='" + originalName + '\'' +
                ", bindNumber='" + bindNumber + '\'' +
                ", icon='" + icon + '\'' +
                ", pkStatus=" + pkStatus +
                ", supportGroupChatZ=" + supportGroupChatZ +
                ", friendModel='" + friendModel + '\'' +
                ", modelType='" + modelType + '\'' +
                ", realName='" + realName + '\'' +
                ", int4Boolean=" + int4Boolean +
                ", audioType=" + audioType +
                ", recordTime=" + recordTime +
                ", remarkFriendName=" + remarkFriendName +
                ", type=" + type +
                ", createTime=" + createTime +
                ", dataCenterCode='" + dataCenterCode + '\'' +
                ", isSupportVoiceChat='" + isSupportVoiceChat + '\'' +
                '}';
    }
}
