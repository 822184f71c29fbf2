/*
 * Request for match initialization, holding a group id and the current watch's id, both set
 * through the constructor.
 */
package com.brirevan.data.group.net.bean.intercom;

/**
 * 匹配初始化请求的参数封装
 *
 */
public class ReqMatchInit {
    /**
     * 请求的groupId
     */
    private String groupId;

    /**
     * 当前手表的watchId
     */
    private String watchId;

    /**
     * Takes groupId first, unlike ReqExitGroup and ReqTrySpeakLock, which take watchId first.
     */
    public ReqMatchInit(String groupId, String watchId) {
        this.groupId = groupId;
        this.watchId = watchId;
    }

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public String getWatchId() {
        return watchId;
    }

    public void setWatchId(String watchId) {
        this.watchId = watchId;
    }

}
