/*
 * Push payload for a class group. It holds names and ids, a first-created flag, a do-not-disturb
 * flag, the teacher who created the group, the member ids as FriendIdsBean entries and an update
 * timestamp. All values are stored as received with plain getters and setters, and toString prints
 * every field for logging.
 */
package com.brirevan.data.group.bean;

import com.brirevan.export.group.bean.FriendIdsBean;

import java.util.List;

public class ImGroupBean {
    /** noticeMsg */
    private String noticeMsg;
    /** 群名称 */
    private String groupName;
    /** 班级群id */
    private String groupId;
    /** 是否为首次创建，1：true，0：false */
    private String isFirstCreated;
    /**im的数据库id */
    private long imDialogId;
    /** 会话id */
    private String dialogId;
    /** 是否免打扰，1是，0否 */
    private int notDisturbing;
    /** 创建群的老师id */
    private String groupCreater;
    /** 群成员列表 */
    private List<FriendIdsBean> addAccountIds;
    /** 更新时的时间戳 */
    private long updateTime;

    /**
     * Long timestamp that reads as 0 when the payload had none.
     */
    public long getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public String getNoticeMsg() {
        return noticeMsg;
    }

    public void setNoticeMsg(String noticeMsg) {
        this.noticeMsg = noticeMsg;
    }

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    /**
     * String flag, "1" for first creation and "0" otherwise, so compare it with equals rather than
     * treating it as a boolean.
     */
    public String getIsFirstCreated() {
        return isFirstCreated;
    }

    public void setIsFirstCreated(String isFirstCreated) {
        this.isFirstCreated = isFirstCreated;
    }

    /**
     * Long IM id, kept separately from the string id returned by getDialogId.
     */
    public long getImDialogId() {
        return imDialogId;
    }

    public void setImDialogId(long imDialogId) {
        this.imDialogId = imDialogId;
    }

    public String getDialogId() {
        return dialogId;
    }

    public void setDialogId(String dialogId) {
        this.dialogId = dialogId;
    }

    /**
     * Raw int code rather than a boolean.
     */
    public int getNotDisturbing() {
        return notDisturbing;
    }

    public void setNotDisturbing(int notDisturbing) {
        this.notDisturbing = notDisturbing;
    }

    public String getGroupCreater() {
        return groupCreater;
    }

    public void setGroupCreater(String groupCreater) {
        this.groupCreater = groupCreater;
    }

    /**
     * Stored by reference with no null check, so callers must handle a missing list.
     */
    public List<FriendIdsBean> getAddAccountIds() {
        return addAccountIds;
    }

    public void setAddAccountIds(List<FriendIdsBean> addAccountIds) {
        this.addAccountIds = addAccountIds;
    }

    /**
     * Prints updateTime inside quotes although it is a long.
     */
    @Override
    public String toString() {
        return "ImGroupBean{" +
                "groupName='" + groupName + '\'' +
                ", noticeMsg='" + noticeMsg + '\'' +
                ", groupId='" + groupId + '\'' +
                ", isFirstCreated='" + isFirstCreated + '\'' +
                ", imDialogId=" + imDialogId +
                ", dialogId='" + dialogId + '\'' +
                ", notDisturbing=" + notDisturbing +
                ", groupCreater='" + groupCreater + '\'' +
                ", updateTime='" + updateTime + '\'' +
                ", addAccountIds=" + addAccountIds +
                '}';
    }
}
