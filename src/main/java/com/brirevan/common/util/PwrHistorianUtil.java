/*
 * Measures how long six chat activities take. Each start method stores the current wall-clock time
 * in a static field; its matching trace method logs the elapsed milliseconds and resets that field
 * to zero. A zero field means not started, so a trace without a prior start, or a second trace
 * after the first, logs nothing. A second start before the trace overwrites the earlier time. The
 * fields are plain statics with no locking, and one further method only logs a given emoji count.
 */
package com.brirevan.common.util;

import com.brirevan.log.LogUtil;

/**
 * 用于功耗优化计算各个环节的总时间消耗，便于后续的优化过程中计算每一个项优化的成效
 * 每一个方法的startxxx在进入方法后立即调用
 * 每一个方法的tracexxx在进入退出前调用，即startxxx一对一出现
 */
public class PwrHistorianUtil {

    private static final String TAG = "PwrHistorianUtil";
    /** 进入发送视频展示页的开始时间 */
    private static long startSendVideoTimeMill;
    /** 发送语音的开始的时间 */
    private static long startSendVoiceTimeMill;
    /** 播放语音的开始时间 */
    private static long startPlayVoiceTimeMill;
    private static final String UNIT_MILL = "ms";
    /** 进入表情库的时间 */
    private static long startEnterEmojiLibTimeMill;
    /** 进入播放视频页面的开始时间 */
    private static long startEnterPlayVideoTimeMill;
    /** 接收消息的开始时间 */
    private static long startReceiveMsgTimeMill;

    /**
     * 记录开始时间，和traceSendVideo配套使用
     */
    public static void startSendVideo() {
        // Overwrites any earlier unmatched start, so the span begins at the latest call.
        startSendVideoTimeMill = System.currentTimeMillis();
    }

    /**
     * 记录退出时间，和startSendVideo配套使用，在退出发送视频展示页面前调用
     */
    public static void traceSendVideo() {
        // Zero means no pending start; the reset below stops one start from being logged twice.
        if (startSendVideoTimeMill != 0L) {
            // Wall-clock difference: a start of 1000 and a current time of 1450 log 450ms.
            // Changing the system clock in between shifts the result.
            long time = System.currentTimeMillis() - startSendVideoTimeMill;
            // Every trace method uses this same log tag and differs only in the label.
            LogUtil.d("PwrHistorian Weichat", "XtcPwrSendVideo time = " + time + UNIT_MILL);
            startSendVideoTimeMill = 0L;
        }
    }

    /**
     * 记录发送语音的开始时间，和traceSendVoice配套使用，在发送语音开始前调用
     */
    public static void startSendVoice() {
        // As with every start method, calling again before the trace restarts the span from now.
        startSendVoiceTimeMill = System.currentTimeMillis();
    }

    /**
     * 记录发送语音的时长，标识从录音开始到发送完成的整体时间，和startSendVoice配套使用，放在结束发送语音的消息体内调用
     */
    public static void traceSendVoice() {
        // Same zero guard and reset as traceSendVideo, applied to the voice-send field.
        if (startSendVoiceTimeMill != 0L) {
            long time = System.currentTimeMillis() - startSendVoiceTimeMill;
            LogUtil.d("PwrHistorian Weichat", "XtcPwrSendVoice time = " + time + UNIT_MILL);
            startSendVoiceTimeMill = 0L;
        }
    }

    /**
     * 记录播放语音的开始时间，和tracePlayVoice配套使用，在播放语音的方法体内调用
     */
    public static void startPlayVoice() {
        // A repeated call during playback moves the start to the latest call.
        startPlayVoiceTimeMill = System.currentTimeMillis();
    }

    /**
     * 记录播放语音的时长，与startPlayVoice配套使用，在停止播放中调用
     */
    public static void tracePlayVoice() {
        // Logs only if startPlayVoice ran since the last trace; otherwise it does nothing.
        if (startPlayVoiceTimeMill != 0L) {
            long time = System.currentTimeMillis() - startPlayVoiceTimeMill;
            LogUtil.d("PwrHistorian Weichat", "XtcPwrPlayVoice time = " + time + UNIT_MILL);
            startPlayVoiceTimeMill = 0L;
        }
    }

    /**
     * 记录进入表情库的时间，与traceStayEmojiLib配套使用
     */
    public static void startEnterEmojiLib() {
        startEnterEmojiLibTimeMill = System.currentTimeMillis();
    }

    /**
     * 记录进入表情库的停留时间，发送完表情后，调用
     */
    public static void traceStayEmojiLib() {
        // Stays silent when the emoji-library start was never recorded or was already traced.
        if (startEnterEmojiLibTimeMill != 0L) {
            long time = System.currentTimeMillis() - startEnterEmojiLibTimeMill;
            LogUtil.d("PwrHistorian Weichat", "XtcPwrStayEmojiLib time = " + time + UNIT_MILL);
            startEnterEmojiLibTimeMill = 0L;
        }
    }

    /**
     * 记录进入视频播放的时间戳，配合traceStayPlayVideo一起使用
     */
    public static void startEnterPlayVideo() {
        startEnterPlayVideoTimeMill = System.currentTimeMillis();
    }

    /**
     * 记录视频播放停留时间，配合startEnterPlayVideo一起使用
     */
    public static void traceStayPlayVideo() {
        // The field is cleared after logging, so a following trace without a new start is ignored.
        if (startEnterPlayVideoTimeMill != 0L) {
            long time = System.currentTimeMillis() - startEnterPlayVideoTimeMill;
            LogUtil.d("PwrHistorian Weichat", "XtcPwrStayPlayVideo time = " + time + UNIT_MILL);
            startEnterPlayVideoTimeMill = 0L;
        }
    }

    /**
     * 记录收到消息的时间戳，和traceReceiveMsgTimeMill配套使用
     */
    public static void startReceiveMsg() {
        startReceiveMsgTimeMill = System.currentTimeMillis();
    }

    /**
     * 记录收到消息的时间，和startReceiveMsg一起使用
     */
    public static void traceReceiveMsgTimeMill() {
        // Same pattern for incoming messages: log once, then reset to zero.
        if (startReceiveMsgTimeMill != 0L) {
            long time = System.currentTimeMillis() - startReceiveMsgTimeMill;
            LogUtil.d("PwrHistorian Weichat", "XtcPwrReceiveMsg time = " + time + UNIT_MILL);
            startReceiveMsgTimeMill = 0L;
        }
    }

    /**
     * 记录发送表情的次数
     */
    public static void traceSendEmojiCount(int count) {
        // No timing here; the count is logged as given, with no check on its value.
        LogUtil.d("PwrHistorian Weichat", "XtcPwrSendEmoji count = " + count);
    }
}
