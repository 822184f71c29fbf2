package com.brirevan.conversation.net.bean;

/**
 *  修改好友备注
 */

public class UpdateFriendRemarkParam {

    /**
     *  登录态 String 必填
     */
    private String watchId;
    /**
     *  好友的watchId String 必填
     */
    private String friendId;
    /** 备注名 String*/
    private String remark;

    public UpdateFriendRemarkParam(String watchId, String friendId, String remark) {
        this.watchId = watchId;
        this.friendId = friendId;
        this.remark = remark;
    }

    public String getWatchId() {
        return watchId;
    }

    public String getFriendId() {
        return friendId;
    }

    public String getRemark() {
        return remark;
    }

    @Override
    public String toString() {
        return "UpdateFriendRemarkParam{" +
                "watchId='" + watchId + '\'' +
                ", friendId='" + friendId + '\'' +
                ", remark='" + remark + '\'' +
                '}';
    }
}
