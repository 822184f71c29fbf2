/*
 * Plain holder for a watch id, a numeric group dialog id and an invite id; it only stores values
 * and prints them, and checks nothing.
 */
package com.brirevan.data.group.net.bean;

public class AgreeEnterClassGroupBody {
    /**
     * 手表id
     */
    private String watchId;
    /**
     * 群会话id
     */
    private long imDialogId;
    /**
     * Stored as given, so null or empty values pass through unchanged; the dialog id is a long
     * here, while the normal-group bodies use a String.
     */
    private String inviteId;

    public String getWatchId() {
        return watchId;
    }

    public void setWatchId(String watchId) {
        this.watchId = watchId;
    }

    public long getImDialogId() {
        return imDialogId;
    }

    public void setImDialogId(long imDialogId) {
        this.imDialogId = imDialogId;
    }

    public String getInviteId() {
        return inviteId;
    }

    public void setInviteId(String inviteId) {
        this.inviteId = inviteId;
    }

    @Override
    public String toString() {
        return "AgreeEnterClassGroupBody{" +
                "watchId='" + watchId + '\'' +
                ", imDialogId=" + imDialogId +
                ", inviteId='" + inviteId + '\'' +
                '}';
    }
}
