/*
 * Holds one session state value for the whole process through a lazily created shared instance.
 * Readers and writers call getInstance and then get, set or reset the volatile status, and every
 * access is logged.
 */
package com.brirevan.nearapi.utils;

import android.content.Context;

import com.brirevan.log.LogUtil;

/**
 * 使用{@link Context}的{@link StatusInfo} 单例：<br/>
 * {@link StatusInfo} 用于保存蓝牙会话状态<br/>
 */
public class StatusInfo {

    /**
     * 空闲,未连接
     */
    public static final int STATE_IDLE = 0;
    /**
     * 扫描中
     */
    public static final int STATE_SCANNING = 1;

    /**
     * 连接中
     */
    public static final int STATE_CONNECTED = 2;
    /**
     * 收发中
     */
    public static final int STATE_TRANSFERRING = 3;
    /**
     * 传输完毕
     */
    public static final int STATE_FINISHED = 6;

    /**
     * 各个状态的中出错
     */
    public static final int STATE_ERROR = 7;


    private static final String LOG_TAG = Tag.PREFIX + "StatusInfo";
    private static StatusInfo instance = null;
    private volatile int status = STATE_IDLE;

    private final Context context;

    public StatusInfo(Context context) {
        this.context = context;
    }


    /**
     * Double-checked creation: the Context of the first call is the one kept, and later calls
     * return that instance whatever they pass.
     */
    public static StatusInfo getInstance(Context context) {
        if (instance == null) {
            synchronized (StatusInfo.class) {
                if (instance == null) {
                    instance = new StatusInfo(context);
                }
            }
        }
        return instance;
    }


    public void resetStatus() {
        LogUtil.i(LOG_TAG, "resetStatusInfoInfo");
        status = STATE_IDLE;
    }

    public int getSessionStatus() {
        LogUtil.i(LOG_TAG, "getSessionStatus, get bleState = " + status);
        return status;
    }

    /**
     * Any int is stored as given; nothing checks it against the STATE constants.
     */
    public void setSessionStatus(int status) {
        LogUtil.i(LOG_TAG, "setSessionStatus, status = " + status);
        this.status = status;
    }


}
