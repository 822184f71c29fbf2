/*
 * Body for removing a member from a class group, carrying operateId, memberId and the group's
 * imDialogId; no field is checked before use.
 */
package com.brirevan.data.group.net.bean.classgroupowner;

/**
 * 删除班级群成员
 *
 */
public class DeleteClassmateBody {
    private String operateId;
    private String memberId;
    private long imDialogId;

    public String getOperateId() {
        return operateId;
    }

    public void setOperateId(String operateId) {
        this.operateId = operateId;
    }

    public String getMemberId() {
        return memberId;
    }

    public void setMemberId(String memberId) {
        this.memberId = memberId;
    }

    public long getImDialogId() {
        return imDialogId;
    }

    public void setImDialogId(long imDialogId) {
        this.imDialogId = imDialogId;
    }

    @Override
    public String toString() {
        // Like ChooseClassGroupOwnerBody, wraps the numeric imDialogId in single quotes in the log
        // text.
        return "DeleteClassmateBody{" +
                "operateId='" + operateId + '\'' +
                ", memberId='" + memberId + '\'' +
                ", imDialogId='" + imDialogId + '\'' +
                '}';
    }
}
