/*
 * Bundles one group record with a numeric dialog id and two lists of FriendIdsBean entries, one
 * under fail and one under success. Nothing initializes the lists, so they stay null until set.
 * The getters hand back the stored list itself, so changes made through it are seen by every
 * holder of this Group.
 */
package com.brirevan.export.group.bean;

import java.util.List;

public class Group {

    private GroupBean interphoneGroup;//群
    /**
     * Primitive long; defaults to 0 when never set.
     */
    private long imDialogId;
    private List<FriendIdsBean> failFriendIds;
    private List<FriendIdsBean> successFriendIds;

    public GroupBean getInterphoneGroup() {
        return interphoneGroup;
    }

    public void setInterphoneGroup(GroupBean interphoneGroup) {
        this.interphoneGroup = interphoneGroup;
    }

    public long getImDialogId() {
        return imDialogId;
    }

    public void setImDialogId(long imDialogId) {
        this.imDialogId = imDialogId;
    }

    public List<FriendIdsBean> getFailFriendIds() {
        return failFriendIds;
    }

    public void setFailFriendIds(List<FriendIdsBean> failFriendIds) {
        this.failFriendIds = failFriendIds;
    }

    public List<FriendIdsBean> getSuccessFriendIds() {
        return successFriendIds;
    }

    public void setSuccessFriendIds(List<FriendIdsBean> successFriendIds) {
        this.successFriendIds = successFriendIds;
    }

    @Override
    public String toString() {
        return "Group{" +
                "interphoneGroup=" + interphoneGroup +
                ", imDialogId=" + imDialogId +
                ", failFriendIds=" + failFriendIds +
                ", successFriendIds=" + successFriendIds +
                '}';
    }



}
