/*
 * Intercom group settings kept as one serializable object. Field initializers give defaults that
 * hold until a setter replaces them: 3600 seconds of validity, 45 seconds for matching, 8 members,
 * a 15-second maximum speak time, sample rate 8000, audio type 1, 3 invites a day, 2 seconds
 * between invites, 20 for playVoiceValidSeconds, 5000 for shakeTimeOut and 3 for recentlyCount.
 * allow2UseSwitch, limitToday and minSpeakSeconds start at false or 0. No setter checks its
 * argument.
 */
package com.brirevan.data.group.net.bean.intercom;

import com.brirevan.data.group.constant.IntercomConstant;

import java.io.Serializable;

/**
 * 对讲群配置服务端返回的配置信息
 *
 */
public class IntercomGroupConfig implements Serializable {

    /**
     * 语音聊天灰度开关
     */
    private boolean allow2UseSwitch = false;

    /**
     * 会话有效时间，单位:秒
     */
    private int validSeconds = 60 * 60;// 1hour 默认

    /**
     * 发送邀请匹配超时
     */
    private int matchSeconds = 45;// 45s

    /**
     * 群成员人数上限
     */
    private int maxMemberCount = 8;

    /**
     * 最小对讲说话时长
     */
    private int minSpeakSeconds;

    /**
     * 最大对讲说话时长
     */
    private int maxSpeakSeconds = 15;

    /**
     * 音频参数：采样率
     */
    private int audioSampleRate = 8000;

    /**
     * 音频参数：编码格式(通讯的时候不能改变)
     */
    private int audioType = 1;
    /**
     * 每日邀请人数上限
     */
    private int maxCountPerDay = 3;

    /**
     * 下次邀请对方的时间间隔，单位秒
     */
    private int nextSpeakSeconds = 2;

    /**
     * 每天上限，只能邀请一个人
     */
    private boolean limitToday;

    /*
    播放时最小有效间隔
     */
    private int playVoiceValidSeconds  = 20;

    /**
     * This is a long, unlike the int fields around it, and no method here converts it, so callers
     * get the raw 5000 by default.
     */
    private long shakeTimeOut = 5000;


    /*
    未读消息提示条数
     */
    private int recentlyCount = 3;
    

    /**
     * Defaults to false, so the switch stays off until setAllow2UseSwitch(true) is called.
     */
    public boolean isAllow2UseSwitch() {
        return allow2UseSwitch;
    }

    public void setAllow2UseSwitch(boolean allow2UseSwitch) {
        this.allow2UseSwitch = allow2UseSwitch;
    }

    public int getValidSeconds() {
        return validSeconds;
    }

    /**
     * Divides the int seconds by IntercomConstant.ONE_MINUTE_SECONDS using integer division, so
     * any leftover part of a minute is dropped before the result widens to long.
     */
    public long getValidMinute() {
        return validSeconds / IntercomConstant.ONE_MINUTE_SECONDS;
    }

    /**
     * getValidMinute is computed from this value, so changing the seconds also changes the minute
     * figure it reports.
     */
    public void setValidSeconds(int validSeconds) {
        this.validSeconds = validSeconds;
    }

    public int getMatchSeconds() {
        return matchSeconds;
    }

    public void setMatchSeconds(int matchSeconds) {
        this.matchSeconds = matchSeconds;
    }

    public int getMaxMemberCount() {
        return maxMemberCount;
    }

    public void setMaxMemberCount(int maxMemberCount) {
        this.maxMemberCount = maxMemberCount;
    }

    /**
     * minSpeakSeconds has no initializer, so it is 0 until set, unlike maxSpeakSeconds, which
     * starts at 15.
     */
    public int getMinSpeakSeconds() {
        return minSpeakSeconds;
    }

    public void setMinSpeakSeconds(int minSpeakSeconds) {
        this.minSpeakSeconds = minSpeakSeconds;
    }

    public int getMaxSpeakSeconds() {
        return maxSpeakSeconds;
    }

    public void setMaxSpeakSeconds(int maxSpeakSeconds) {
        this.maxSpeakSeconds = maxSpeakSeconds;
    }

    public int getAudioSampleRate() {
        return audioSampleRate;
    }

    public void setAudioSampleRate(int audioSampleRate) {
        this.audioSampleRate = audioSampleRate;
    }

    public int getAudioType() {
        return audioType;
    }

    public void setAudioType(int audioType) {
        this.audioType = audioType;
    }

    public int getMaxCountPerDay() {
        return maxCountPerDay;
    }

    public void setMaxCountPerDay(int maxCountPerDay) {
        this.maxCountPerDay = maxCountPerDay;
    }

    public int getNextSpeakSeconds() {
        return nextSpeakSeconds;
    }

    public void setNextSpeakSeconds(int nextSpeakSeconds) {
        this.nextSpeakSeconds = nextSpeakSeconds;
    }

    /**
     * Starts false, and no method here derives it from maxCountPerDay or resets it, so it holds
     * whatever value was last set.
     */
    public boolean isLimitToday() {
        return limitToday;
    }

    public void setLimitToday(boolean limitToday) {
        this.limitToday = limitToday;
    }

    public int getPlayVoiceValidSeconds() {
        return playVoiceValidSeconds;
    }

    public void setPlayVoiceValidSeconds(int playVoiceValidSeconds) {
        this.playVoiceValidSeconds = playVoiceValidSeconds;
    }

    public long getShakeTimeOut() {
        return shakeTimeOut;
    }

    public void setShakeTimeOut(long shakeTimeOut) {
        this.shakeTimeOut = shakeTimeOut;
    }

    public int getRecentlyCount() {
        return recentlyCount;
    }

    public void setRecentlyCount(int recentlyCount) {
        this.recentlyCount = recentlyCount;
    }

    @Override
    public String toString() {
        // playVoiceValidSeconds is printed under the label msgValidTime rather than its field
        // name, so search logs for that label.
        return "IntercomGroupConfig{" +
                "allow2UseSwitch=" + allow2UseSwitch +
                ", validSeconds=" + validSeconds +
                ", matchSeconds=" + matchSeconds +
                ", maxMemberCount=" + maxMemberCount +
                ", minSpeakSeconds=" + minSpeakSeconds +
                ", maxSpeakSeconds=" + maxSpeakSeconds +
                ", audioSampleRate=" + audioSampleRate +
                ", audioType=" + audioType +
                ", maxCountPerDay=" + maxCountPerDay +
                ", nextSpeakSeconds=" + nextSpeakSeconds +
                ", limitToday=" + limitToday +
                ", msgValidTime=" + playVoiceValidSeconds +
                ", shakeTimeOut=" + shakeTimeOut +
                ", recentlyCount=" + recentlyCount +
                '}';
    }
}
