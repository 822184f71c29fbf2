/*
 * Holds the summary shown for one group: its name, dialog id, member count, inviter, a ready-made
 * friends message and the audit switch, plus a chat conversation and a display flag.
 * GroupDetailResponse.convert2GroupDetail fills in the name, dialog id, switch, counts, inviter
 * and message. It never sets the conversation or the display flag. Every field is a plain mutable
 * value with no checks, so a fresh instance has null strings, zero counts and a false display
 * flag.
 */
package com.brirevan.data.group.bean;

import com.brirevan.bean.chat.DbChatConversation;

/**
 * Description : 群组信息
 *
 */
public class GroupDetail{

    /**
     * Public string keys whose names match the people-count, own-friend-count and selection-result
     * values; the class itself stores nothing under them.
     */
    public static final String NUMBER_OF_PEOPLE = "group_people_numbers";
    public static final String OWN_FRIENDS_NUMBERS = "own_friends_numbers";
    public static final String SELECTED_RESULTS = "selected_result";
    /** 等同于群组id */
    private String dialogId;
    /** 群名称 */
    private String groupName;
    /** 群里人数 */
    private int groupPeopleNumbers;
    /** 群里邀请人的IM ID */
    private String inviteId;
    /** 群里邀请人的名称 */
    private String inviteName;
    /** 好友信息 */
    private String groupFriendsMessage;
    /** 是否有验证开关, 1是开启，2是关闭 **/
    private Integer selfAuditSwitch;
    /** 进群群DialogId,会创建数据库会话 */
    private DbChatConversation enterGroupDbChatConversation;
    /**
     * Count of members whose account id was found in the caller's friend map during conversion. It
     * stays at its default 0 when the member list is empty, because that path never sets it.
     */
    private int ownFriendsNumbers;
    /** 会话是否显示在聊天会话界面上 */
    private boolean isGroupDisplay;

    public boolean isGroupDisplay() {
        return isGroupDisplay;
    }

    public void setGroupDisplay(boolean groupDisplay) {
        isGroupDisplay = groupDisplay;
    }

    public int getOwnFriendsNumbers() {
        return ownFriendsNumbers;
    }

    public void setOwnFriendsNumbers(int ownFriendsNumbers) {
        this.ownFriendsNumbers = ownFriendsNumbers;
    }

    public DbChatConversation getEnterGroupDbChatConversation() {
        return enterGroupDbChatConversation;
    }

    /**
     * 进群DialogId,会创建数据库会话
     */
    public void setEnterGroupDbChatConversation(DbChatConversation enterGroupDbChatConversation) {
        // Stores the reference as given; passing null clears it.
        this.enterGroupDbChatConversation = enterGroupDbChatConversation;
    }

    public String getInviteId() {
        return inviteId;
    }

    public void setInviteId(String inviteId) {
        this.inviteId = inviteId;
    }

    public String getInviteName() {
        return inviteName;
    }

    public void setInviteName(String inviteName) {
        this.inviteName = inviteName;
    }

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public int getGroupPeopleNumbers() {
        return groupPeopleNumbers;
    }

    public void setGroupPeopleNumbers(int groupPeopleNumbers) {
        this.groupPeopleNumbers = groupPeopleNumbers;
    }

    /**
     * Boxed Integer copied straight from the response, so it is null when the response carried no
     * value. Compare it with equals, or unbox it only after a null check.
     */
    public Integer getSelfAuditSwitch() {
        return selfAuditSwitch;
    }

    public void setSelfAuditSwitch(Integer selfAuditSwitch) {
        this.selfAuditSwitch = selfAuditSwitch;
    }

    public String getDialogId() {
        return dialogId;
    }

    public void setDialogId(String dialogId) {
        this.dialogId = dialogId;
    }

    /**
     * Leaves out the inviter, the own-friend count and the display flag. It prints the people
     * count under the label groupNumbers and the conversation under isGroupUnCreated, so read log
     * lines by those labels.
     */
    @Override
    public String toString() {
        return "GroupDetail{" +
                "dialogId='" + dialogId + '\'' +
                ", groupName='" + groupName + '\'' +
                ", groupNumbers=" + groupPeopleNumbers +
                ", groupFriendsMessage='" + groupFriendsMessage + '\'' +
                ", selfAuditSwitch=" + selfAuditSwitch +
                ", isGroupUnCreated=" + enterGroupDbChatConversation +
                '}';
    }

    /**
     * Already formatted for display by the conversion: either the no-friends resource text, or one
     * or two names followed by a friends phrase.
     */
    public String getGroupFriendsMessage() {
        return groupFriendsMessage;
    }

    public void setGroupFriendsMessage(String groupFriendsMessage) {
        this.groupFriendsMessage = groupFriendsMessage;
    }
}
