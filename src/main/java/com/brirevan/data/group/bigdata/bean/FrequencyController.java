/*
 * Counts actions within a time window and reports when the per-window cap is reached. Callers ask
 * isMoreThanLimit before acting and call plusOne after it. Both read the current time, and
 * isMoreThanLimit also zeroes the window once period ms have passed since firstExeTime.
 */
package com.brirevan.data.group.bigdata.bean;

import com.brirevan.log.LogUtil;
import com.brirevan.utils.date.SystemDateUtil;

/**
 * 频率控制器
 */
public class FrequencyController {
    private static final String TAG = "FrequencyController";

    /**
     * 默认周期 unit:ms
     */
    private long period = 60 * 60 * 1000;

    /**
     * 默认频率上限值
     */
    private int periodMaxCount = 10;

    /**
     * 第一次执行的时间 unit:ms
     */
    private long firstExeTime;

    /**
     * 执行次数
     */
    private int exeCount;

    /**
     * Non-positive arguments keep the defaults of one hour and 10 in place and only log an error.
     */
    public FrequencyController(long period, int periodCount) {
        setPeriod(period);
        setPeriodMaxCount(periodCount);
    }

    /**
     * 设置周期
     */
    public void setPeriod(long period) {
        if (period > 0) {
            this.period = period;
        } else {
            LogUtil.e(TAG, "周期必须设置大于0,已使用默认值:" + this.period);
        }
    }

    /**
     * 获取周期
     */
    public long getPeriod() {
        return this.period;
    }

    /**
     * 设置频率上限值
     */
    public void setPeriodMaxCount(int count) {
        if (count > 0) {
            this.periodMaxCount = count;
        } else {
            LogUtil.e(TAG, "上限值必须设置大于0,已使用默认值:" + this.periodMaxCount);
        }
    }


    /**
     * 获取频率上限值
     */
    public int getPeriodMaxCount() {
        return periodMaxCount;
    }

    /**
     * 是否超过频率设置值
     *
     * @return true 频率超过设置值, false 频率未超过设置值
     */
    public boolean isMoreThanLimit() {
        long currTime = SystemDateUtil.getCurrentTime();
        boolean isFrequency = false;
        // Once the window has elapsed, both counters are zeroed so that the next plusOne opens a
        // fresh window; this query therefore changes state.
        if (currTime - firstExeTime < period) {
            if (exeCount >= periodMaxCount) {
                isFrequency = true;
            }
        } else {
            firstExeTime = 0;
            exeCount = 0;
        }
        return isFrequency;
    }

    /**
     * 数量+1
     */
    public void plusOne() {
        boolean isFrequency = isMoreThanLimit();
        // A zero start time means no window is open, so one is opened now. Example with period
        // 3600000 and cap 10: ten calls within the hour bring exeCount to 10, the eleventh is
        // refused and logged, and a call after the hour resets and counts 1.
        if (firstExeTime == 0) {
            firstExeTime = SystemDateUtil.getCurrentTime();
            exeCount = 0;
        }
        if (isFrequency) {
            LogUtil.e(TAG, "已超限设置频率,无法加1!");
        } else {
            exeCount++;
        }
    }
}
