package com.brirevan.basics.conversation.bean;

/**
 * 好友推送：加好友成功后回执所需的字段
 */
public class FriendPush {
    private String friendId;
    private String friendName;
    private String dialogId;

    public String getFriendId() {
        return friendId;
    }

    public void setFriendId(String friendId) {
        this.friendId = friendId;
    }

    public String getFriendName() {
        return friendName;
    }

    public void setFriendName(String friendName) {
        this.friendName = friendName;
    }

    public String getDialogId() {
        return dialogId;
    }

    public void setDialogId(String dialogId) {
        this.dialogId = dialogId;
    }
}
