package com.brirevan.data.group.net.bean;

import java.util.List;

/**
 * 创建群 / 邀请好友入群
 */
public class AddGroupBody {

    private String watchId;

    private String dialogId;

    private String name;

    private List<String> friendIds;

    public String getWatchId() {
        return watchId;
    }

    public void setWatchId(String watchId) {
        this.watchId = watchId;
    }

    public String getDialogId() {
        return dialogId;
    }

    public void setDialogId(String dialogId) {
        this.dialogId = dialogId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public List<String> getFriendIds() {
        return friendIds;
    }

    public void setFriendIds(List<String> friendIds) {
        this.friendIds = friendIds;
    }

    @Override
    public String toString() {
        return "AddGroupBody{" +
                "watchId='" + watchId + '\'' +
                ", dialogId='" + dialogId + '\'' +
                ", name='" + name + '\'' +
                ", friendIds=" + friendIds +
                '}';
    }
}
