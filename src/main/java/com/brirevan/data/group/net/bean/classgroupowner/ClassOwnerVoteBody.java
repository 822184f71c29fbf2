/*
 * Vote request for a class group owner election, holding the voter's watch id, the election id and
 * the supportType choice, each set through its setter with no checks on the values.
 */
package com.brirevan.data.group.net.bean.classgroupowner;

/**
 * 请求参数
 *
 */
public class ClassOwnerVoteBody {

    //手表id
    private String watchId;
    //    申请 watchId
    private String electionId;
    //    1.同意 0.拒绝
    private int supportType;

    public String getWatchId() {
        return watchId;
    }

    public void setWatchId(String watchId) {
        this.watchId = watchId;
    }

    public String getElectionId() {
        return electionId;
    }

    public void setElectionId(String electionId) {
        this.electionId = electionId;
    }

    public int getSupportType() {
        return supportType;
    }

    /**
     * supportType is a plain int, so any value beyond the two documented ones is stored unchanged.
     */
    public void setSupportType(int supportType) {
        this.supportType = supportType;
    }

    @Override
    public String toString() {
        return "ClassOwnerVoteBody{" +
                "watchId='" + watchId + '\'' +
                ", electionId='" + electionId + '\'' +
                ", supportType=" + supportType +
                '}';
    }
}
