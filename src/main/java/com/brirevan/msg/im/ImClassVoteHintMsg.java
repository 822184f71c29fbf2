/*
 * Plain data holder for a class vote hint: election id, group type, notice text, dialog id and
 * voter name. Each field sits behind a getter and setter that performs no checks, and the class
 * has no superclass.
 */
package com.brirevan.msg.im;

/**
 *  班级投票提示消息
 */

public class ImClassVoteHintMsg {


    /**
     * 班级投票id
     */
    private String electionId;

    /**
     * 群组类型
     * 0 普通群组
     * 1 班级群组
     */
    private int groupType;

    /**
     * 提示消息内容
     */
    private String noticeMsg;

    /**
     * 对话id
     */
    private long imDialogId;

    /**
     * 投票人名称
     * */
    private String watchName;

    public String getElectionId() {
        return electionId;
    }

    public void setElectionId(String electionId) {
        this.electionId = electionId;
    }

    /**
     * The expected values are the 0 and 1 listed on the field, but the setter accepts any int.
     */
    public int getGroupType() {
        return groupType;
    }

    public void setGroupType(int groupType) {
        this.groupType = groupType;
    }

    public String getNoticeMsg() {
        return noticeMsg;
    }

    public void setNoticeMsg(String noticeMsg) {
        this.noticeMsg = noticeMsg;
    }

    public long getImDialogId() {
        return imDialogId;
    }

    public void setImDialogId(long imDialogId) {
        this.imDialogId = imDialogId;
    }

    public String getWatchName() {
        return watchName;
    }

    public void setWatchName(String watchName) {
        this.watchName = watchName;
    }

    /**
     * The output is labelled ClassmateVoteNoticeBean rather than with the class name, and it
     * leaves out watchName, which matters when searching logs.
     */
    @Override public String toString() {
        return "ClassmateVoteNoticeBean{" +
            "electionId='" + electionId + '\'' +
            ", groupType=" + groupType +
            ", noticeMsg='" + noticeMsg + '\'' +
            ", imDialogId=" + imDialogId +
            '}';
    }
}
