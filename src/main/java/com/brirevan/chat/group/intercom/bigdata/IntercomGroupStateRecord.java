/*
 * Collects statistics for one group session. Counter methods each add one to a public field. IM
 * online time is measured in intervals: an interval opens at construction if IM is online, or at
 * each successful connect, and closes at a disconnect or at upload. uploadRecord fills in the exit
 * type, the remaining time, the online total and the lifetime in seconds, then passes the record
 * to IntercomBehavior. Fields and methods are not synchronized.
 */
package com.brirevan.chat.group.intercom.bigdata;

import android.os.SystemClock;

import com.brirevan.deal.message.monitor.PushStatusChangedReceiver;

public class IntercomGroupStateRecord {
    public String groupId;
    /**
     * 是否首次进入群
     * 0：非首次   1：首次
     */
    public int firstEnterGroup;
    /**
     * 创建群员数量
     */
    public int createMemberSize;
    /**
     * 成员增加次数
     */
    public int memberIncreaseCount;
    /**
     * 成员减少次数
     */
    public int memberDecreaseCount;
    /**
     * 群存活时长
     */
    public long duration;
    /**
     * 剩余时间
     */
    public long remainingTime;
    /**
     * 上锁成功次数
     */
    public int tryLockSuccessCount;
    /**
     * 上报语音发帧次数
     */
    public int voiceSendSuccessCount;
    /**
     * 上锁失败
     */
    public int tryLockFailCount;
    /**
     * 发送动画总数
     */
    public int sendAnimCount;
    /**
     * 被阻断总次数
     */
    public int blockMemberCount;
    /**
     * 退群类型
     */
    public int exitTyp;
    /**
     * 邀请人数
     */
    public int inviteCount;
    /**
     * 即时通讯进入断开次数
     */
    public int enterImDisConnectCount;
    /**
     * 即时通讯断开次数
     */
    public int imDisConnectCount;
    /**
     * 即时通讯触发上线次数
     */
    public int triggerImConnectCount;
    /**
     * 即时通讯上线成功次数
     */
    public int imConnectSuccessCount;
    /**
     * 即时通讯在线时长
     */
    public long imOnlineDuration;

    /**
     * The session start in elapsedRealtime milliseconds, set when the object is built.
     * uploadRecord measures duration from it.
     */
    public long startRecordTime = SystemClock.elapsedRealtime();

    /**
     * If IM is already online at creation, an online interval opens right away. Otherwise
     * imOnlineStartTime stays 0 until a connect succeeds.
     */
    public IntercomGroupStateRecord() {
        if (PushStatusChangedReceiver.isIMOnline()) {
            imOnlineStartTime = SystemClock.elapsedRealtime();
        }
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    /**
     * Despite its name, this sets the flag to 1 and returns nothing. No method sets it back to 0.
     */
    public void isFirstEnterGroup() {
        firstEnterGroup = 1;
    }

    public void setCreateMemberSize(int createMemberSize) {
        this.createMemberSize = createMemberSize;
    }

    public void memberIncreaseCount() {
        this.memberIncreaseCount++;
    }

    public void memberDecreaseCount() {
        this.memberDecreaseCount++;
    }

    public void tryLockSuccessCount() {
        this.tryLockSuccessCount++;
    }

    public void voiceSendSuccessCount() {
        this.voiceSendSuccessCount++;
    }

    public void tryLockFailCount() {
        this.tryLockFailCount++;
    }

    public void sendAnimCount() {
        this.sendAnimCount++;
    }

    public void blockMemberCount() {
        this.blockMemberCount++;
    }

    public void inviteCount() {
        this.inviteCount++;
    }

    public void enterImDisConnectCountIncrease() {
        this.enterImDisConnectCount++;
    }

    /**
     * A disconnect closes the open online interval and adds its length to the total.
     */
    public void imDisConnectCount() {
        this.imDisConnectCount++;
        sumImOnlineDuration();
    }

    public void triggerImConnectCount() {
        this.triggerImConnectCount++;
    }

    /**
     * A successful connect starts a new interval. If an interval is still open, its start is
     * overwritten without its time being added.
     */
    public void imConnectSuccessCount() {
        this.imConnectSuccessCount++;
        imOnlineStartTime = SystemClock.elapsedRealtime();
    }

    /**
     * The start of the open online interval in elapsedRealtime milliseconds. A value of 0 means no
     * interval is open.
     */
    public long imOnlineStartTime;

    /**
     * Adds the open interval to the total and marks it closed. With a start of 10000 and a current
     * time of 25000, 15000 ms are added and the start is reset to 0, so a second call adds
     * nothing.
     */
    public void sumImOnlineDuration() {
        if (imOnlineStartTime == 0) {
            return;
        }
        long current = SystemClock.elapsedRealtime();
        imOnlineDuration += (current - imOnlineStartTime);
        imOnlineStartTime = 0;
    }

    /**
     * @param exitType      退群类型
     * @param remainingTime 剩余时间
     */
    public void uploadRecord(int exitType, long remainingTime) {
        // remainingTime is stored in whatever unit the caller uses.
        exitTyp = exitType;
        this.remainingTime = remainingTime;
        // The open interval has to be closed before the upload so that online time up to now is
        // counted.
        sumImOnlineDuration();
        // The lifetime is in whole seconds. A start of 100000 and a current time of 400500 give
        // (300500)/1000 = 300.
        duration = (SystemClock.elapsedRealtime() - startRecordTime) / 1000;
        // Each call sends an event, so a second call reports again with a fresh duration.
        IntercomBehavior.uploadIntercomGroupStateRecord(this);
    }

    @Override
    public String toString() {
        // Here imOnlineDuration is shown in seconds, while the two timestamps are shown as raw
        // elapsedRealtime milliseconds.
        return "IntercomGroupStateRecord{" +
                "groupId='" + groupId + '\'' +
                ", firstEnterGroup=" + firstEnterGroup +
                ", createMemberSize=" + createMemberSize +
                ", memberIncreaseCount=" + memberIncreaseCount +
                ", memberDecreaseCount=" + memberDecreaseCount +
                ", duration=" + duration +
                ", remainingTime=" + remainingTime +
                ", tryLockSuccessCount=" + tryLockSuccessCount +
                ", voiceSendSuccessCount=" + voiceSendSuccessCount +
                ", tryLockFailCount=" + tryLockFailCount +
                ", sendAnimCount=" + sendAnimCount +
                ", blockMemberCount=" + blockMemberCount +
                ", exitTyp=" + exitTyp +
                ", inviteCount=" + inviteCount +
                ", enterImDisConnectCount=" + enterImDisConnectCount +
                ", imDisConnectCount=" + imDisConnectCount +
                ", triggerImConnectCount=" + triggerImConnectCount +
                ", imConnectSuccessCount=" + imConnectSuccessCount +
                ", imOnlineDuration=" + imOnlineDuration / 1000 +
                ", startRecordTime=" + startRecordTime +
                ", imOnlineStartTime=" + imOnlineStartTime +
                '}';
    }
}
