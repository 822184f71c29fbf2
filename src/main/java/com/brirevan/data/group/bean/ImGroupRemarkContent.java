/*
 * Remark content attached to a class group message: group name and id, the string dialog id, the
 * creating teacher, the long IM dialog id and a type flag. Only type value 1 is documented; other
 * values pass through unchanged.
 */
package com.brirevan.data.group.bean;

public class ImGroupRemarkContent {
    /** 班级群名称 */
    private String groupName;
    /** 班级群id */
    private String groupId;
    /** 会话id */
    private String dialogId;
    /** 创建群的老师id */
    private String groupCreater;
    /**群id */
    private long imDialogId;
    /** 标识位 1.退群单独发送消息 */
    private int type;

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public String getDialogId() {
        return dialogId;
    }

    public void setDialogId(String dialogId) {
        this.dialogId = dialogId;
    }

    public String getGroupCreater() {
        return groupCreater;
    }

    public void setGroupCreater(String groupCreater) {
        this.groupCreater = groupCreater;
    }

    public long getImDialogId() {
        return imDialogId;
    }

    public void setImDialogId(long imDialogId) {
        this.imDialogId = imDialogId;
    }

    /**
     * Raw int; compare it against 1 to detect the separately sent quit message.
     */
    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
