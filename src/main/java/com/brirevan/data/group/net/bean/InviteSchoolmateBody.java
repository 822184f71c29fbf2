/*
 * Carries the inviting watch id, the numeric group dialog id and the list of watch ids to invite.
 * The singular watchId and the plural watchIds are separate fields.
 */
package com.brirevan.data.group.net.bean;

import java.util.List;

public class InviteSchoolmateBody {
    /**
     * 邀请人对象手表id
     */
    private String watchId;
    /**
     * 群会话id
     */
    private long imDialogId;

    /**
     * The ids to invite, stored as given. Duplicates, an empty list or null are not filtered here.
     */
    private List<String> watchIds;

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

    /**
     * Returns the stored list reference, so later edits by the caller change what this body holds.
     */
    public List<String> getWatchIds() {
        return watchIds;
    }

    public void setWatchIds(List<String> watchIds) {
        this.watchIds = watchIds;
    }

    @Override
    public String toString() {
        return "InviteSchoolmateBody{" +
                "watchId='" + watchId + '\'' +
                ", imDialogId=" + imDialogId +
                ", watchIds=" + watchIds +
                '}';
    }
}
