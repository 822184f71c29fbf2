/*
 * Data of a push that starts a class group owner vote: who applied (applyId, applyName,
 * applyIcon), which election (electionId), which group (imDialogId, groupType) and a result code.
 * Every field is a plain value set through its setter, and nothing is validated, so unset strings
 * stay null and unset numbers stay 0.
 */
package com.brirevan.data.group.net.bean.classgroupowner;

/**
 * 开始群投票推送数据
 *
 */
public class NoticeClassOwnerVoteBean {
    /**
     * 投票结果
     */
    private int result;
    /**
     * 申请人手表Id
     */
    private String applyId;
    /**
     * 投票Id
     */
    private String electionId;
    /**
     * 群类型
     */
    private int groupType;
    /**
     * 申请人头像
     */
    private String applyIcon;
    /**
     * 群dialogId
     */
    private long imDialogId;
    /**
     * 申请人名称
     */
    private String applyName;

    /**
     * result defaults to 0 when never set, and a reader cannot tell that apart from a 0 that was
     * actually sent.
     */
    public int getResult() {
        return result;
    }

    public void setResult(int result) {
        this.result = result;
    }

    public String getApplyId() {
        return applyId;
    }

    public void setApplyId(String applyId) {
        this.applyId = applyId;
    }

    public String getElectionId() {
        return electionId;
    }

    public void setElectionId(String electionId) {
        this.electionId = electionId;
    }

    public int getGroupType() {
        return groupType;
    }

    public void setGroupType(int groupType) {
        this.groupType = groupType;
    }

    public String getApplyIcon() {
        return applyIcon;
    }

    public void setApplyIcon(String applyIcon) {
        this.applyIcon = applyIcon;
    }

    public long getImDialogId() {
        return imDialogId;
    }

    public void setImDialogId(long imDialogId) {
        this.imDialogId = imDialogId;
    }

    public String getApplyName() {
        return applyName;
    }

    public void setApplyName(String applyName) {
        this.applyName = applyName;
    }

    @Override
    public String toString() {
        // Unlike the class group request bodies, prints imDialogId without quotes; applyId,
        // electionId, applyIcon and applyName are quoted as strings.
        return "NoticeClassOwnerVoteBean{" +
                "result=" + result +
                ", applyId='" + applyId + '\'' +
                ", electionId='" + electionId + '\'' +
                ", groupType=" + groupType +
                ", applyIcon='" + applyIcon + '\'' +
                ", imDialogId=" + imDialogId +
                ", applyName='" + applyName + '\'' +
                '}';
    }
}
