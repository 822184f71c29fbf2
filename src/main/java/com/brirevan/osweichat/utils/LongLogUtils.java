/*
 * Splits a message into chunks of at most 2048 characters and writes each chunk through LogUtil at
 * debug, info or error level. The rx variants hand the same work to RxUtils.runOnIoThread instead
 * of doing it on the caller's thread.
 */
package com.brirevan.osweichat.utils;

import com.brirevan.bean.util.RxUtils;
import com.brirevan.log.LogUtil;

/**
 * 用于打印如 网络请求信息、 json数据 等比较长的日志， 按每条2048字符进行截断，避免Logcat截断打印日志
 */
public class LongLogUtils {

    private static final String TAG = "LongLog";

    /**
     * These values only select a branch in log's switch. Any other value logs an error under this
     * class's tag for each chunk, in place of the message.
     */
    public static final int LOGD = 5;
    public static final int LOGI = 16;
    public static final int LOGE = 21;

    private static void log(String tag, String msg, int level) {
        // Null and empty messages are written once at debug level, whatever level was asked for,
        // since the loop below would write nothing for an empty one.
        if (msg == null) {
            LogUtil.d(tag, null);
            return;
        } else if ("".equals(msg)) {
            LogUtil.d(tag, "");
            return;
        }
        int strLength = msg.length();
        int start = 0;
        int end;
        // Example: 5000 characters give chunks [0,2048), [2048,4096) and [4096,5000), of 2048,
        // 2048 and 904 characters.
        while (strLength > 0) {
            int need = Math.min(strLength, 2048);
            end = start + need;
            String submsg = msg.substring(start, end);
            switch (level) {
                case LOGD:
                    LogUtil.d(tag, submsg);
                    break;
                case LOGI:
                    LogUtil.i(tag, submsg);
                    break;
                case LOGE:
                    LogUtil.e(tag, submsg);
                    break;
                default:
                    LogUtil.e(TAG, "log: wrong log level =" + level);
                    break;
            }

            start = end;
            strLength = strLength - need;

        }
    }

    public static void d(String tag, String msg) {
        log(tag, msg, LOGD);
    }

    public static void rxd(final String tag, final String msg){
        RxUtils.runOnIoThread(new Runnable() {
            @Override
            public void run() {
                log(tag, msg, LOGD);
            }
        });
    }

    public static void i(String tag, String msg) {
        log(tag, msg, LOGI);
    }

    public static void rxi(final String tag, final String msg){
        RxUtils.runOnIoThread(new Runnable() {
            @Override
            public void run() {
                log(tag, msg, LOGI);
            }
        });
    }

    public static void e(String tag, String msg) {
        log(tag, msg, LOGE);
    }

    public static void rxe(final String tag, final String msg){
        RxUtils.runOnIoThread(new Runnable() {
            @Override
            public void run() {
                log(tag, msg, LOGE);
            }
        });
    }
}
