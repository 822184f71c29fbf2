package com.brirevan.deal.message.bean;

/**
 * 相机录制时长开关的附加配置
 */
public class VideoDurationSwitchBean {

    private long duration;

    public long getDuration() {
        return duration;
    }
}
