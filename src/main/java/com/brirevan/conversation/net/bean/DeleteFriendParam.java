package com.brirevan.conversation.net.bean;

/**
 *  删除好友
 */

public class DeleteFriendParam {

    /**
     *  登录态 String 必填
     */
    private String watchId;
    /**
     *  被删除好友的watchId String 必填
     */
    private String friendId;

    public DeleteFriendParam(String watchId, String friendId) {
        this.watchId = watchId;
        this.friendId = friendId;
    }

    public String getWatchId() {
        return watchId;
    }

    public String getFriendId() {
        return friendId;
    }

    @Override
    public String toString() {
        return "DeleteFriendParam{" +
                "watchId='" + watchId + '\'' +
                ", friendId='" + friendId + '\'' +
                '}';
    }
}
