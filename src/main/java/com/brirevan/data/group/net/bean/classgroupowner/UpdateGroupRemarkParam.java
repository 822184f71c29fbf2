/*
 * Request parameter for renaming a group: the constructor fills the watch id, dialog id and new
 * group name in one step, and the setters can change them afterwards.
 */
package com.brirevan.data.group.net.bean.classgroupowner;

public class UpdateGroupRemarkParam {
    /**
     * 手表的ID
     */
    private String watchId;
    /**
     * 会话dialogId
     */
    private String dialogId;
    /**
     * 会话名称
     */
    private String groupName;

    /**
     * dialogId is a String here, whereas the class group beans carry the dialog id as a long
     * imDialogId, so a caller has to turn the number into text before building this.
     */
    public UpdateGroupRemarkParam(String watchId, String dialogId, String groupName) {
        this.watchId = watchId;
        this.dialogId = dialogId;
        this.groupName = groupName;
    }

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

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    @Override
    public String toString() {
        return "UpdateGroupRemarkParam{" +
                "watchId='" + watchId + '\'' +
                ", dialogId='" + dialogId + '\'' +
                ", groupName='" + groupName + '\'' +
                '}';
    }
}
