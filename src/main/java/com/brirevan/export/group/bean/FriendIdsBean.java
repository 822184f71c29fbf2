/*
 * Mutable holder for one friend entry: a string friend id, an alias name, a numeric account id and
 * a real name, each read and written through plain accessors, with toString for logging.
 */
package com.brirevan.export.group.bean;

public class FriendIdsBean {

    private String friendId;
    private String name;//别名
    /**
     * Primitive long, so an account id that was never set reads as 0 rather than null.
     */
    private long imAccountId;
    private String realName;


    public String getFriendId() {
        return friendId;
    }

    public void setFriendId(String friendId) {
        this.friendId = friendId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public long getImAccountId() {
        return imAccountId;
    }

    public void setImAccountId(long imAccountId) {
        this.imAccountId = imAccountId;
    }

    @Override
    public String toString() {
        // Unset strings print as the text null.
        return "FriendIdsBean{" +
                "friendId='" + friendId + '\'' +
                ", name='" + name + '\'' +
                ", imAccountId=" + imAccountId +
                ", realName='" + realName + '\'' +
                '}';
    }

    public String getRealName() {
        return realName;
    }

    public void setRealName(String realName) {
        this.realName = realName;
    }

}
