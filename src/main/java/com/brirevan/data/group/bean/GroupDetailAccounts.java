/*
 * Member entry of a group detail response. It extends AccountsBean with an inviter id and name and
 * an agree id and name. convert2GroupDetail reads the inviter from the first entry, and the
 * account id, name and real name from every entry.
 */
package com.brirevan.data.group.bean;

/**
 * Description : 群成员信息
 *
 */
public class GroupDetailAccounts extends AccountsBean{

    /** 群里邀请人的IM ID */
    private String inviteId;

    /** 群里邀请人的名称 */
    private String inviteName;

    /**群主Id */
    private String agreeId;

    /**群主Name */
    private String agreeName;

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

    public String getAgreeId() {
        return agreeId;
    }

    public void setAgreeId(String agreeId) {
        this.agreeId = agreeId;
    }

    public String getAgreeName() {
        return agreeName;
    }

    public void setAgreeName(String agreeName) {
        this.agreeName = agreeName;
    }

    /**
     * Prints only this class's four fields plus the inherited real name; the account id and name
     * that the conversion relies on are not shown.
     */
    @Override
    public String toString() {
        return "GroupDetailAccounts{" +
                "inviteId='" + inviteId + '\'' +
                ", inviteName='" + inviteName + '\'' +
                ", agreeId='" + agreeId + '\'' +
                ", agreeName='" + agreeName + '\'' +
                ", realName='" + getRealName() + '\'' +
                '}';
    }
}
