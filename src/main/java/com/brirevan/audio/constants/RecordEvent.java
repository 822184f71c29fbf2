/*
 * Integer codes for a recording or playback lifecycle: errors are negative, states sit in the 100s
 * and events use hex 0x32 to 0x34 (50 to 52), so the three groups never share a value.
 */
package com.brirevan.audio.constants;

/**
 * 录制状态及事件
 *
 */
public class RecordEvent<T> {

    /** 出现通用异常 */
    @Deprecated
    public static final int ERROR_LEGACY = -100;

    /** 播放录音异常，及播放失败 */
    public static final int ERROR_PLAY = -101;

    /** MediaPlayer资源准备异常错误 */
    public static final int ERROR_PREPARE = -102;

    /** MediaPlayer内部出错 */
    public static final int ERROR_IO = -103;

    /**
     * 初始化状态，创建对象后，默认进入该状态
     */
    public static final int STATE_IDLE = 100;

    /** 资源准备完毕状态 */
    public static final int STATE_PREPARED = 101;

    /**
     * 播放状态
     *
     * @see #EVENT_START
     */
    public static final int STATE_STARTED = 102;

    @Deprecated
    public static final int STATE_PAUSED_LEGACY = 103;

    /**
     * 停止状态
     *
     * @see #EVENT_STOP
     */
    public static final int STATE_STOPPED = 104;

    /** 播放完毕 */
    public static final int STATE_COMPLETED = 105;

    /**
     * 释放状态
     */
    public static final int STATE_RELEASED = 107;

    /**
     * 开始播放，进入播放状态
     *
     * @see #STATE_STARTED
     */
    public static final int EVENT_START = 0x32;

    /** 暂停播放，进入暂停状态 */
    public static final int EVENT_PAUSE = 0x33;

    /**
     * 停止事件
     *
     * @see #STATE_STOPPED
     */
    public static final int EVENT_STOP = 0x34;

    /**
     * Public mutable fields with no constructor or checks, so a code and its typed payload are
     * assigned directly and may hold any value, null payload included.
     */
    public int code;
    public T   payload;
}
