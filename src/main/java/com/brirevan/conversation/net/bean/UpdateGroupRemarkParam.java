/*
 * Request body that ConversationChatHttpProxy.updateGroupRemark sends, holding the watch id, the
 * dialog id and the new group name, all set through the constructor.
 */
package com.brirevan.conversation.net.bean;

/**
 *  修改群聊备注
 */

public class UpdateGroupRemarkParam {

    /**
     *  登录态 String 必填
     */
    private String watchId;
    /**
     *  对话ID,从前端拼接每个好友endPointId即dialogId String 必填
     */
    private String dialogId;
    /** 群聊名称 String*/
    private String groupName;

    /**
     * No argument is checked; null or empty values are stored unchanged.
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
