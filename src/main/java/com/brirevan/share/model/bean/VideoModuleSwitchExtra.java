package com.brirevan.share.model.bean;

/**
 * 视频模块开关的扩展参数
 */
public class VideoModuleSwitchExtra {

    /** 视频最长时长，毫秒 */
    private long videoMaxDuration;

    public long getVideoMaxDuration() {
        return videoMaxDuration;
    }
}
