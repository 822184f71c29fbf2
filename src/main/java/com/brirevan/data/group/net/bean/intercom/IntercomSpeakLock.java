/*
 * Client copy of an intercom group's speak lock, recording who holds it and the server time at
 * which it is released. isReleased and getRemainTime compare releaseTime with the server-synced
 * clock on each call, and isSelf compares the holder with this watch's id from WeiChatApp.
 */
package com.brirevan.data.group.net.bean.intercom;

import com.brirevan.bean.init.WeiChatApp;
import com.brirevan.common.util.servertime.ServerTimeSyncUtil;

import java.util.Objects;

/**
 * 对讲语音锁
 *
 */
public class IntercomSpeakLock {

    /**
     * 该对讲群，对应signalId
     */
    private String groupId;

    /**
     * 持有语音锁成员的手表id
     */
    private String holderLockWatchId;

    /**
     * 该语音锁释放的服务器时间
     */
    private long releaseTime;

    /**
     * 群通知发送的服务器时间，用于群消息时间排序
     */
    private long sendTime;

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public String getHolderLockWatchId() {
        return holderLockWatchId;
    }

    public void setHolderLockWatchId(String holderLockWatchId) {
        this.holderLockWatchId = holderLockWatchId;
    }

    public long getReleaseTime() {
        return releaseTime;
    }

    public void setReleaseTime(long releaseTime) {
        this.releaseTime = releaseTime;
    }

    public boolean isSelf() {
        // With Objects.equals, a null holder matches when the app's watch id is also null.
        return Objects.equals(WeiChatApp.getWatchId(), holderLockWatchId);
    }

    public long getSendTime() {
        return sendTime;
    }

    public void setSendTime(long sendTime) {
        this.sendTime = sendTime;
    }

    /**
     * 语音锁是否已释放
     *
     * @return true:已释放，fale:没有
     */
    public boolean isReleased() {
        // Uses <=, so the lock counts as released at exactly releaseTime.
        return releaseTime <= ServerTimeSyncUtil.getCurrentMillTime(WeiChatApp.getAppContext());
    }

    /**
     * 获取语音锁释放(倒计时)的剩余时间，单位ms
     *
     * @return
     */
    public long getRemainTime() {
        long remainTime = releaseTime - ServerTimeSyncUtil.getCurrentMillTime(WeiChatApp.getAppContext());
        // Clamped at 0, unlike IntercomGroupInfo.getRemainTime: 3,000 ms before release gives
        // 3000, and any time after release gives 0, never a negative value.
        return remainTime < 0 ? 0 : remainTime;
    }

    @Override
    public String toString() {
        return "IntercomSpeakLock{" +
                "groupId='" + groupId + '\'' +
                ", holderLockWatchId='" + holderLockWatchId + '\'' +
                ", releaseTime=" + releaseTime +
                ", sendTime=" + sendTime +
                '}';
    }

}
