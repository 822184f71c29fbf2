// Stand-in for the watch maker's shared log library (com.brirevan.log.LogUtil): writes to android.util.Log,
// following the console switch that LogConfig.builder()...build() sets.
package com.brirevan.log;

import android.util.Log;

public class LogUtil {
    private static final String DEFAULT_TAG = "LogUtil";

    private static void print(int priority, String tag, Object msg, Throwable tr) {
        if (!LogConfig.get().printConsole) {
            return;
        }
        String text = String.valueOf(msg);
        if (tr != null) {
            text = text + '\n' + Log.getStackTraceString(tr);
        }
        Log.println(priority, tag == null ? DEFAULT_TAG : tag, text);
    }

    public static void d(String msg) {
        print(Log.DEBUG, DEFAULT_TAG, msg, null);
    }

    public static void d(String tag, Object msg) {
        print(Log.DEBUG, tag, msg, null);
    }

    public static void d(String tag, Object msg, Throwable tr) {
        print(Log.DEBUG, tag, msg, tr);
    }

    public static void d(String tag, Throwable tr) {
        print(Log.DEBUG, tag, "", tr);
    }

    public static void i(String msg) {
        print(Log.INFO, DEFAULT_TAG, msg, null);
    }

    public static void i(String tag, Object msg) {
        print(Log.INFO, tag, msg, null);
    }

    public static void i(String tag, Object msg, Throwable tr) {
        print(Log.INFO, tag, msg, tr);
    }

    public static void w(String tag, Object msg) {
        print(Log.WARN, tag, msg, null);
    }

    public static void w(String tag, Object msg, Throwable tr) {
        print(Log.WARN, tag, msg, tr);
    }

    public static void w(String tag, Throwable tr) {
        print(Log.WARN, tag, "", tr);
    }

    public static void e(String tag, Object msg) {
        print(Log.ERROR, tag, msg, null);
    }

    public static void e(String tag, Object msg, Throwable tr) {
        print(Log.ERROR, tag, msg, tr);
    }

    public static void e(String tag, Throwable tr) {
        print(Log.ERROR, tag, "", tr);
    }

    public static void wtf(String tag, Object msg) {
        print(Log.ASSERT, tag, msg, null);
    }
}
