// Stand-in for the watch maker's shared log library (com.brirevan.log.Log): same calls as LogUtil, written to android.util.Log.
package com.brirevan.log;

public class Log {

    public static void d(String tag, Object msg) {
        LogUtil.d(tag, msg);
    }

    public static void i(String tag, Object msg) {
        LogUtil.i(tag, msg);
    }

    public static void w(String tag, Object msg) {
        LogUtil.w(tag, msg);
    }

    public static void w(String tag, Object msg, Throwable tr) {
        LogUtil.w(tag, msg, tr);
    }

    public static void e(String tag, Object msg) {
        LogUtil.e(tag, msg);
    }

    public static void e(String tag, Object msg, Throwable tr) {
        LogUtil.e(tag, msg, tr);
    }
}
