/*
 * Holds a lock-holder watch id, a group id and two release values, a release time and a count of
 * release seconds. Both release values are longs that default to 0, and nothing here relates one
 * to the other.
 */
package com.brirevan.data.group.bean.intercom;

/**
 * 描述：发言解锁推送消息
 *
 */

public class SpeakLockPushBean {

    private String holderLockWatchId;
    private String groupId;
    private long releaseTime;
    private long releaseSeconds;

    public String getHolderLockWatchId() {
        return holderLockWatchId;
    }

    /**
     * The parameter is spelled holdLockWatchId, but it is written to the holderLockWatchId field
     * that the getter returns.
     */
    public void setHolderLockWatchId(String holdLockWatchId) {
        this.holderLockWatchId = holdLockWatchId;
    }

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public long getReleaseTime() {
        return releaseTime;
    }

    public void setReleaseTime(long releaseTime) {
        this.releaseTime = releaseTime;
    }

    public long getReleaseSeconds() {
        return releaseSeconds;
    }

    public void setReleaseSeconds(long releaseSeconds) {
        this.releaseSeconds = releaseSeconds;
    }
}
