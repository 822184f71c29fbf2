/*
 * Request to leave an intercom group, holding the watch id and group id given to the constructor.
 */
package com.brirevan.data.group.net.bean.intercom;

/**
 * 退出对讲群请求封装
 *
 */
public class ReqExitGroup {
    private String watchId;

    private String groupId;

    /**
     * Takes watchId first, then groupId, the reverse of ReqMatchInit.
     */
    public ReqExitGroup(String watchId, String groupId) {
        this.watchId = watchId;
        this.groupId = groupId;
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
