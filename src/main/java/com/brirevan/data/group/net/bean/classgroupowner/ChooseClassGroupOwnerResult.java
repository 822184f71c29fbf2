package com.brirevan.data.group.net.bean.classgroupowner;

import com.brirevan.msg.bean.GroupOwnerVoteMsg;

/**
 * 申请当班级群主的结果
 */
public class ChooseClassGroupOwnerResult {

    private int result;

    private String desc;

    private String applyId;

    private GroupOwnerVoteMsg electionResult;

    public int getResult() {
        return result;
    }

    public void setResult(int result) {
        this.result = result;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getApplyId() {
        return applyId;
    }

    public void setApplyId(String applyId) {
        this.applyId = applyId;
    }

    public GroupOwnerVoteMsg getElectionResult() {
        return electionResult;
    }

    @Override
    public String toString() {
        return "ChooseClassGroupOwnerResult{" +
                "result=" + result +
                ", desc='" + desc + '\'' +
                ", applyId='" + applyId + '\'' +
                ", electionResult=" + electionResult +
                '}';
    }
}
