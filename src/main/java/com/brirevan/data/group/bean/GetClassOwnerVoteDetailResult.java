/*
 * Plain holder for the details of one class-owner vote: a result code, the applicant and election
 * identifiers with the applicant's display data, the vote counts and an apply result. Fields are
 * set and read through accessors with no checks or computation, and unset numbers read as 0.
 */
package com.brirevan.data.group.bean;

public class GetClassOwnerVoteDetailResult {
    /**
     * result and applyResult are separate ints, and nothing here ties one to the other.
     */
    private int    result;
    private String applyId;
    private String electionId;
    /**
     * oppose and support are separate counters, and no total is stored. A caller wanting a total
     * adds them, so 3 support and 2 oppose give 5 votes.
     */
    private int    oppose;
    private int    support;
    private String applyName;
    private String applyIcon;
    private int    applyResult;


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

    public int getOppose() {
        return oppose;
    }

    public void setOppose(int oppose) {
        this.oppose = oppose;
    }

    public int getSupport() {
        return support;
    }

    public void setSupport(int support) {
        this.support = support;
    }

    public String getApplyName() {
        return applyName;
    }

    public void setApplyName(String applyName) {
        this.applyName = applyName;
    }

    public String getApplyIcon() {
        return applyIcon;
    }

    public void setApplyIcon(String applyIcon) {
        this.applyIcon = applyIcon;
    }

    public int getApplyResult() {
        return applyResult;
    }

    public void setApplyResult(int applyResult) {
        this.applyResult = applyResult;
    }

    @Override
    public String toString() {
        return "GetClassOwnerVoteDetailResult{" +
                "result=" + result +
                ", applyId='" + applyId + '\'' +
                ", electionId='" + electionId + '\'' +
                ", oppose=" + oppose +
                ", support=" + support +
                ", applyName='" + applyName + '\'' +
                ", applyIcon='" + applyIcon + '\'' +
                ", applyResult=" + applyResult +
                '}';
    }
}
