/*
 * Request to extend the intercom speak lock, carrying the watch id, the group id and lockSeconds,
 * all three set by the constructor.
 */
package com.brirevan.data.group.net.bean.intercom;

/**
 * 对讲语音锁延时
 *
 */
public class ReqUpdateSpeakLock {
    private String watchId;
    private String groupId;
    /**
     * Any int value is accepted and stored as given.
     */
    private int lockSeconds;

    public ReqUpdateSpeakLock(String watchId, String groupId, int lockSeconds) {
        this.watchId = watchId;
        this.groupId = groupId;
        this.lockSeconds = lockSeconds;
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

    public int getLockSeconds() {
        return lockSeconds;
    }

    public void setLockSeconds(int lockSeconds) {
        this.lockSeconds = lockSeconds;
    }
}
