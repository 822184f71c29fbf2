/*
 * Carries one playback record: start timestamp, total duration, text length, whether playback
 * finished, and whether the user started it. TtsBehavior.ttsBehaviorData turns these into the
 * string values of a playback analytics event.
 */
package com.brirevan.media.tts.behavior.data;

/**
 * description:音频播放处理
 */
public class TtsCutsTimeBean {

    // 播放开始时间戳
    private long startPlayTime;

    // 播放总时长
    private long totalPlayTime;

    // 文本长度
    private Integer textLength;

    // 是否完整播放
    private String finishPlay;

    // 是否自行点击
    private boolean isSelfClick;

    public long getStartPlayTime() {
        return startPlayTime;
    }

    public void setStartPlayTime(long startPlayTime) {
        this.startPlayTime = startPlayTime;
    }

    public long getTotalPlayTime() {
        return totalPlayTime;
    }

    public void setTotalPlayTime(long totalPlayTime) {
        this.totalPlayTime = totalPlayTime;
    }

    /**
     * Boxed Integer, so it can be unset; a null length is reported as the text null.
     */
    public Integer getTextLength() {
        return textLength;
    }

    public void setTextLength(Integer textLength) {
        this.textLength = textLength;
    }

    /**
     * Stored and reported as a string rather than a boolean.
     */
    public String getFinishPlay() {
        return finishPlay;
    }

    public void setFinishPlay(String finishPlay) {
        this.finishPlay = finishPlay;
    }

    public void setSelfClick(boolean selfClick) {
        isSelfClick = selfClick;
    }

    public boolean isSelfClick() {
        return isSelfClick;
    }

    @Override
    public String toString() {
        return "TtsCutsTimeBean{" + "startPlayTime=" + startPlayTime + ", totalPlayTime="
                + totalPlayTime + ", textLength=" + textLength + ", finishPlay=" + finishPlay
                + ", isSelfClick=" + isSelfClick + '}';
    }
}
