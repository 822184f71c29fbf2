/*
 * ORMLite-mapped row of the add_friend_application table, one per friend request. It carries the
 * same request details as ApplyAddFriendMsg plus a refusal state and a show flag, and every
 * @DatabaseField member becomes a column. ORMLite builds rows by reflection through the implicit
 * no-argument constructor, so adding a constructor with arguments also requires declaring an empty
 * one. Accessors do no validation.
 */
package com.brirevan.data.group.bean;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * 加好友申请表
 */
@DatabaseTable(tableName = "add_friend_application")
public class DbAddFriendApplication {

    /**
     * generatedId makes the database assign this key on insert, and ORMLite writes the assigned
     * value back into the object after create. Because it is an Integer, a new, unsaved row holds
     * null here.
     */
    @DatabaseField(generatedId = true)
    private Integer   id;
    /**
     * 添加好友id
     */
    @DatabaseField
    private String  friendId;
    /**
     * 添加好友手表id
     */
    @DatabaseField
    private String  watchId;
    /**
     * 好友名字
     */
    @DatabaseField
    private String  name;
    /**
     * 好友图标
     */
    @DatabaseField
    private String  icon;
    /**
     * 好友绑定号码
     */
    @DatabaseField
    private String  bindNumber;
    /**
     * im会话id
     */
    @DatabaseField
    private long  imDialogId;
    /**
     * 来源
     */
    @DatabaseField
    private int source;
    /**
     * 第二行信息
     */
    @DatabaseField
    private String sccondLine;
    /**
     * 第一行信息
     */
    @DatabaseField
    private String firstLine;
    /**
     * 请求是否被拒绝
     */
    @DatabaseField
    private int isRefuse;
    /**
     * 用户真实姓名
     */
    @DatabaseField
    private String realName;
    /**
     *   验证信息
     */
    @DatabaseField
    private String verification;
    /**
     * 是否显示
     */
    @DatabaseField
    private boolean  isShow;


    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getFriendId() {
        return friendId;
    }

    public void setFriendId(String friendId) {
        this.friendId = friendId;
    }

    public String getWatchId() {
        return watchId;
    }

    public void setWatchId(String watchId) {
        this.watchId = watchId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getBindNumber() {
        return bindNumber;
    }

    public void setBindNumber(String bindNumber) {
        this.bindNumber = bindNumber;
    }

    public long getImDialogId() {
        return imDialogId;
    }

    public void setImDialogId(long imDialogId) {
        this.imDialogId = imDialogId;
    }

    public int getSource() {
        return source;
    }

    public void setSource(int source) {
        this.source = source;
    }

    public String getSccondLine() {
        return sccondLine;
    }

    public void setSccondLine(String sccondLine) {
        this.sccondLine = sccondLine;
    }

    public String getFirstLine() {
        return firstLine;
    }

    public void setFirstLine(String firstLine) {
        this.firstLine = firstLine;
    }

    /**
     * isRefuse is an int, not a boolean, despite its prefix. This getter returns the raw int and
     * pairs with setRefuse.
     */
    public int isRefuse() {
        return isRefuse;
    }

    public void setRefuse(int refuse) {
        isRefuse = refuse;
    }

    /**
     * isShow is a primitive boolean, so an object built without calling this setter holds false.
     */
    public void setIsShow(boolean isShow) {
        this.isShow =isShow;
    }

    public boolean getIsShow() {
        return isShow;
    }
    @Override
    public String toString() {
        // isShow is printed inside single quotes like the string fields, so the output shows
        // 'true' or 'false'.
        return "DbAddFriendApplication{" +
                "id=" + id +
                ", friendId='" + friendId + '\'' +
                ", watchId='" + watchId + '\'' +
                ", name='" + name + '\'' +
                ", icon='" + icon + '\'' +
                ", bindNumber='" + bindNumber + '\'' +
                ", imDialogId=" + imDialogId +
                ", source=" + source +
                ", sccondLine='" + sccondLine + '\'' +
                ", firstLine='" + firstLine + '\'' +
                ", isRefuse=" + isRefuse +
                ", realName='" + realName + '\'' +
                ", verification='" + verification + '\'' +
                ", isShow='" + isShow + '\'' +
                '}';
    }

    public String getRealName() {
        return realName;
    }

    public void setRealName(String realName) {
        this.realName = realName;
    }

    public String getVerification() {
        return verification;
    }

    public void setVerification(String verification) {
        this.verification = verification;
    }
}
