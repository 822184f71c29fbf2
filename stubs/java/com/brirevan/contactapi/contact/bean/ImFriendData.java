// Stand-in for the watch contacts app's client library (com.brirevan.contactapi): the friend
// change the IM push carries (action 2 = friend deleted, 3 = friend added), read from its JSON.
package com.brirevan.contactapi.contact.bean;

public class ImFriendData {

    private Integer action;

    private String friendId;

    private String watchId;

    private String friendName;

    private String dialogId;

    public Integer getAction() {
        return action;
    }

    public void setAction(Integer action) {
        this.action = action;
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

    @Override
    public String toString() {
        return "ImFriendData: action = " + action + ", friendId = " + friendId + ", watchId = " + watchId
                + ", friendName = " + friendName + ", dialogId = " + dialogId;
    }
}
