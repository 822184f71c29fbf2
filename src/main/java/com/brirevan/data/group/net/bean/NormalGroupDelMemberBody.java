package com.brirevan.data.group.net.bean;

/**
 * 普通群删除成员
 */
public class NormalGroupDelMemberBody {

    private String dialogId;

    private String memberId;

    public String getDialogId() {
        return dialogId;
    }

    public void setDialogId(String dialogId) {
        this.dialogId = dialogId;
    }

    public String getMemberId() {
        return memberId;
    }

    public void setMemberId(String memberId) {
        this.memberId = memberId;
    }

    @Override
    public String toString() {
        return "NormalGroupDelMemberBody{" +
                "dialogId='" + dialogId + '\'' +
                ", memberId='" + memberId + '\'' +
                '}';
    }
}
