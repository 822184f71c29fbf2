/*
 * Holds the warm-reminder configuration returned by the gateway: the reminder rows, typed as the
 * locally stored DbKindReminderResult entries, and the integer warmTime.
 */
package com.brirevan.data.safety.net.bean;

import com.brirevan.data.safety.bean.DbKindReminderResult;

import java.util.List;

/**
 * @description 获取网络服务器上的温馨提醒信息
 */

public class KindReminderResult {
    /**
     * The getter and setter pass this list by reference and never copy it, so changes made by a
     * caller show up here.
     */
    private List<DbKindReminderResult> WarmReminderList;
    private int warmTime;

    public List<DbKindReminderResult> getWarmReminderList() {
        return WarmReminderList;
    }

    public void setWarmReminderList(List<DbKindReminderResult> WarmReminderList) {
        this.WarmReminderList = WarmReminderList;
    }

    public int getWarmTime() {
        return warmTime;
    }

    public void setWarmTime(int warmTime) {
        this.warmTime = warmTime;
    }

    @Override
    public String toString() {
        // Used for logging; the list prints through its own toString and warmTime prints as a
        // plain number.
        return "KindReminderResult{" +
                "WarmReminderList=" + WarmReminderList +
                ", warmTime=" + warmTime +
                '}';
    }
}
