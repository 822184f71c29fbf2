/*
 * Request body naming the watch and the intercom group for a speak lock attempt, with both set by
 * the constructor.
 */
package com.brirevan.data.group.net.bean.intercom;

/**
 * 通知服务器发送语音及尝试获取锁
 *
 */
public class ReqTrySpeakLock {

    private String watchId;
    private String groupId;

    /**
     * Same argument order as ReqExitGroup: watchId, then groupId.
     */
    public ReqTrySpeakLock(String watchId, String groupId) {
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
