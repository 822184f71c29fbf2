package com.brirevan.chat.message.net.bean;

public class AgreeApplyBody {

    private String watchId;
    private String friendId;
    private long imDialogId;
    private String groupName;
    private String verification;
    private int type;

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

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public String getVerification() {
        return verification;
    }

    public void setVerification(String verification) {
        this.verification = verification;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    @Override
    public String toString() {
        return "AgreeApplyBody{" +
                "watchId='" + watchId + '\'' +
                ", friendId='" + friendId + '\'' +
                ", imDialogId=" + imDialogId +
                ", groupName='" + groupName + '\'' +
                ", verification='" + verification + '\'' +
                ", type=" + type +
                '}';
    }

}
