/*
 * Carries a watch id, a friend id, a numeric group dialog id and a verification text. It only
 * stores and prints these values.
 */
package com.brirevan.data.group.net.bean;

public class GroupAddFriendBody {

    /**
     * 手表ID
     */
    private String watchId;
    /**
     * 被允许加好友的对象
     */
    private String friendId;
    /**
     * 群会话id
     */
    private long imDialogId;
    /**
     * 验证信息
     */
    private String verification;

    public String getWatchId() {
        return watchId;
    }

    public void setWatchId(String watchId) {
        this.watchId = watchId;
    }

    public String getFriendId() {
        return friendId;
    }

    public void setFriendId(String friendId) {
        this.friendId = friendId;
    }

    public long getImDialogId() {
        return imDialogId;
    }

    public void setImDialogId(long imDialogId) {
        this.imDialogId = imDialogId;
    }

    /**
     * The verification text is printed without the quotes used for watchId and friendId, so an
     * empty value and the text null look alike in logs.
     */
    @Override
    public String toString() {
        return "GroupAddFriendBody{" +
                "watchId='" + watchId + '\'' +
                ", friendId='" + friendId + '\'' +
                ", imDialogId=" + imDialogId +
                ", verification=" + verification +
                '}';
    }

    /**
     * Verification is held as a String and passed through unchecked; an unset value is null.
     */
    public String getVerification() {
        return verification;
    }

    public void setVerification(String verification) {
        this.verification = verification;
    }
}
