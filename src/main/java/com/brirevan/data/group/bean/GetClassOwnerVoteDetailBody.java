package com.brirevan.data.group.bean;

/**
 * 查询班级群主选举详情
 */
public class GetClassOwnerVoteDetailBody {

    private String watchId;

    private String electionId;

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

    @Override
    public String toString() {
        return "GetClassOwnerVoteDetailBody{" +
                "watchId='" + watchId + '\'' +
                ", electionId='" + electionId + '\'' +
                '}';
    }
}
