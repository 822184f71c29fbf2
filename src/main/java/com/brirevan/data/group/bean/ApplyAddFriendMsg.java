/*
 * Mutable holder for one incoming friend request: the requester's identity and contact details,
 * the IM dialog to use, the request's origin, its verification text and two display lines. It has
 * no logic beyond field access and a debug string. Every field starts as null or 0 until its
 * setter runs, and no value is checked.
 */
package com.brirevan.data.group.bean;

public class ApplyAddFriendMsg {

    /**
     * 添加好友id
     */
    private String friendId;
    /**
     * 添加好友手表id
     */
    private String watchId;
    /**
     *  好友名字
     */
    private String name;
    /**
     *  好友图像
     */
    private String icon;
    /**
     *  好友绑定号码
     */
    private String bindNumber;
    /**
     *  好友im会话id
     */
    private long imDialogId;
    /**
     * 来源
     */
    private int source;
    /**
     * 验证信息
     */
    private String verification;
    /**
     *  第二行信息
     */
    private String sccondLine;
    /**
     *  第一行信息
     */
    private String firstLine;
    /**
     *  用户真实姓名
     */
    private String realName;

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

    /**
     * The field is a primitive long, so this returns 0 when it was never set, and a caller cannot
     * tell 0 from an absent dialog id.
     */
    public long getImDialogId() {
        return imDialogId;
    }

    public void setImDialogId(long imDialogId) {
        this.imDialogId = imDialogId;
    }

    /**
     * The origin is kept as a raw int with no range check, and an unset field reads as 0.
     */
    public int getSource() {
        return source;
    }

    public void setSource(int source) {
        this.source = source;
    }

    /**
     * This pair keeps the spelling sccondLine, so any code that reads or writes the property by
     * name depends on that exact spelling.
     */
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

    @Override
    public String toString() {
        // String fields are wrapped in single quotes and numbers are not, so a null name prints as
        // 'null'. verification appears twice, once bare and once as verifyInfo, so the output has
        // one more entry than there are fields.
        return "ApplyAddFriendMsg{" +
                "friendId='" + friendId + '\'' +
                ", watchId='" + watchId + '\'' +
                ", name='" + name + '\'' +
                ", icon='" + icon + '\'' +
                ", bindNumber='" + bindNumber + '\'' +
                ", imDialogId=" + imDialogId +
                ", verification=" + verification +
                ", source=" + source +
                ", sccondLine='" + sccondLine + '\'' +
                ", firstLine='" + firstLine + '\'' +
                ", realName='" + realName + '\'' +
                ", verifyInfo='" + verification + '\'' +
                '}';
    }
}
