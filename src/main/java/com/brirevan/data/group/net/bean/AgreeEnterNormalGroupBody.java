/*
 * Holds a watch id, a String dialog id and an invite id. It has the same three-field shape as the
 * class-group agree body, except for the dialog id type.
 */
package com.brirevan.data.group.net.bean;

public class AgreeEnterNormalGroupBody {
    private String watchId;
    /**
     * A String, so a numeric dialog id from elsewhere has to be converted to text before it is set
     * here; an unset value stays null.
     */
    private String dialogId;
    private String inviteId;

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

    public String getInviteId() {
        return inviteId;
    }

    public void setInviteId(String inviteId) {
        this.inviteId = inviteId;
    }

    @Override
    public String toString() {
        return "AgreeEnterNormalGroupBody{" +
                "watchId='" + watchId + '\'' +
                ", dialogId='" + dialogId + '\'' +
                ", inviteId='" + inviteId + '\'' +
                '}';
    }
}
