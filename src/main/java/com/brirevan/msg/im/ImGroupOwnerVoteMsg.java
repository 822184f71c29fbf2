/*
 * Election vote bean holding an apply id, group type, notice dialog id and election id, each
 * behind a plain getter and setter. It has no superclass.
 */
package com.brirevan.msg.im;

/**
 * Description :选举投票实体
 */
public class ImGroupOwnerVoteMsg {

    /**申请id*/
    private String applyId;

    /**群组类型*/
    private int groupType;

    /**消息通知对话id*/
    private long imDialogId;

    /**选举id*/
    private String electionId;

    public String getApplyId() {
        return applyId;
    }

    public void setApplyId(String applyId) {
        this.applyId = applyId;
    }

    /**
     * A raw int; nothing in this class restricts it to known values.
     */
    public int getGroupType() {
        return groupType;
    }

    public void setGroupType(int groupType) {
        this.groupType = groupType;
    }

    public long getImDialogId() {
        return imDialogId;
    }

    public void setImDialogId(long imDialogId) {
        this.imDialogId = imDialogId;
    }

    public String getElectionId() {
        return electionId;
    }

    public void setElectionId(String electionId) {
        this.electionId = electionId;
    }

    /**
     * The output is labelled GroupOwnerVoteMsg, and imDialogId is printed wrapped in quotes.
     */
    @Override
    public String toString() {
        return "GroupOwnerVoteMsg{"
            + "applyId='" + applyId + '\''
            + ", groupType=" + groupType
            + ", imDialogId='" + imDialogId + '\''
            + ", electionId='" + electionId
            + '\'' + '}';
    }
}
