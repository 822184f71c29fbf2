package com.brirevan.data.group.net.bean.classgroupowner;

/**
 * 查询班级群主选举规则
 */
public class ClassRuleRequestParams {

    private String watchId;

    public ClassRuleRequestParams(String watchId) {
        this.watchId = watchId;
    }

    public String getWatchId() {
        return watchId;
    }

    public void setWatchId(String watchId) {
        this.watchId = watchId;
    }
}
