/*
 * Holds a watch id, a String dialog id and an invite id. It has exactly the same fields and types
 * as AgreeEnterNormalGroupBody.
 */
package com.brirevan.data.group.net.bean;

public class NormalGroupInviteBody {

    private String watchId;
    /**
     * A String, unlike the long dialog ids in the class-group beans; it is null until set.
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
        return "NormalGroupInviteBody{" +
                "watchId='" + watchId + '\'' +
                ", dialogId='" + dialogId + '\'' +
                ", inviteId='" + inviteId + '\'' +
                '}';
    }
}
