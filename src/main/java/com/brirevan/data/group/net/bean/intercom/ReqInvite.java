package com.brirevan.data.group.net.bean.intercom;

/**
 * 邀请加入对讲群
 */
public class ReqInvite {

    private String watchId;

    private String groupId;

    private String serialNumber;

    public ReqInvite(String watchId, String groupId, String serialNumber) {
        this.watchId = watchId;
        this.groupId = groupId;
        this.serialNumber = serialNumber;
    }

    public String getWatchId() {
        return watchId;
    }

    public void setWatchId(String watchId) {
        this.watchId = watchId;
    }

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }
}
