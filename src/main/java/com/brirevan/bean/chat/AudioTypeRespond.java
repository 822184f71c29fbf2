/*
 * Holds a voice-type result, its recording duration and the time it was fetched, and reports
 * whether that time is more than four hours old; DataCache uses the check to hide stale entries.
 */
package com.brirevan.bean.chat;

import java.util.concurrent.TimeUnit;

public class AudioTypeRespond {

    /**
     * Four hours, that is 14,400,000 milliseconds.
     */
    private static final long REFRESH_TIME = TimeUnit.HOURS.toMillis(4);

    /**
     * 音频类型
     */
    private Integer audioType;
    /**
     * 语音时长
     */
    private Integer recordTime;
    /**
     * 刷新时间，超过四小时即失效
     */
    private long refreshTime;

    public Integer getAudioType() {
        return audioType;
    }

    public void setAudioType(Integer audioType) {
        this.audioType = audioType;
    }

    public Integer getRecordTime() {
        return recordTime;
    }

    public void setRecordTime(Integer recordTime) {
        this.recordTime = recordTime;
    }

    public long getRefreshTime() {
        return refreshTime;
    }

    public void setRefreshTime(long refreshTime) {
        this.refreshTime = refreshTime;
    }

    public AudioTypeRespond() {
        refreshTime = System.currentTimeMillis();
    }
    
    public boolean isDataInvalid(){
        // Strictly greater: with refreshTime T, the data is still valid at T + 14,400,000 ms and
        // invalid from T + 14,400,001 ms.
        return System.currentTimeMillis() - refreshTime > REFRESH_TIME;
    }

    @Override
    public String toString() {
        return "AudioTypeRespond{" +
            "audioType=" + audioType +
            ", recordTime=" + recordTime +
            ", refreshTime=" + refreshTime +
            '}';
    }
}
