/*
 * Mutable holder for first-frame playback statistics: the start time cost, the network speed both
 * as a number and as preformatted text, and a play-type label. It does no calculation itself.
 */
package com.brirevan.videoplayer;

/**
 * @description 记录开始播放帧的信息，包括播放耗时，网速，播放类型
 */

public class BeginFirstFrameInfo {

    /**
     * The PLAY_TYPE_* constants are labels for setPlayType, but setPlayType accepts any string, so
     * playType is not limited to these four.
     */
    public static final String PLAY_TYPE_FIRST = "正常播放";

    public static final String PLAY_TYPE_SECOND = "重试播放";

    public static final String PLAY_TYPE_THIRD = "切换源播放";

    public static final String PLAY_TYPE_FOURTH = "播放失败";

    /**
     * 开始播放的时间
     */
    private long beginTimeConsuming;
    /**
     * 当前网速
     */
    private long netSpeed;
    /**
     * 网速的格式
     */
    private String netSpeedFormat;
    /**
     * 播放类型
     */
    private String playType;

    public long getBeginTimeConsuming() {
        return beginTimeConsuming;
    }

    public void setBeginTimeConsuming(long beginTimeConsuming) {
        this.beginTimeConsuming = beginTimeConsuming;
    }

    public long getNetSpeed() {
        return netSpeed;
    }

    public void setNetSpeed(long netSpeed) {
        this.netSpeed = netSpeed;
    }

    public String getNetSpeedFormat() {
        return netSpeedFormat;
    }

    public void setNetSpeedFormat(String netSpeedFormat) {
        this.netSpeedFormat = netSpeedFormat;
    }

    public String getPlayType() {
        return playType;
    }

    public void setPlayType(String playType) {
        this.playType = playType;
    }

    @Override
    public String toString() {
        // The string fields are quoted, so a null prints as, for example, playType='null'.
        return "BeginFirstFrameInfo{" +
                "beginTimeConsuming=" + beginTimeConsuming +
                ", netSpeed=" + netSpeed +
                ", netSpeedFormat='" + netSpeedFormat + '\'' +
                ", playType='" + playType + '\'' +
                '}';
    }
}
