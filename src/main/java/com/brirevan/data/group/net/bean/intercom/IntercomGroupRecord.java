package com.brirevan.data.group.net.bean.intercom;

/**
 * 对讲群记录
 */
public class IntercomGroupRecord {

    private long joinTime;

    private int duration;

    public long getJoinTime() {
        return joinTime;
    }

    public void setJoinTime(long joinTime) {
        this.joinTime = joinTime;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }
}
