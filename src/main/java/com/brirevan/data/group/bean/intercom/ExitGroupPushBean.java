/*
 * Pairs the id of the exiting watch with the group id, as plain mutable strings that stay null
 * until their setters run.
 */
package com.brirevan.data.group.bean.intercom;

/**
 * 描述：群成员退群推送
 *
 */

public class ExitGroupPushBean {

    private String exitWatchId;
    private String groupId;

    public String getExitWatchId() {
        return exitWatchId;
    }

    public void setExitWatchId(String exitWatchId) {
        this.exitWatchId = exitWatchId;
    }

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }
}
