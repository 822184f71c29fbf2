// Stand-in for the watch maker's shared log library (com.brirevan.log.Log): same calls as LogUtil, written to android.util.Log.
package com.brirevan.log;

public class Log {

    public static void i(String tag, Object msg) {
        LogUtil.i(tag, msg);
    }

    public static void w(String tag, Object msg) {
        LogUtil.w(tag, msg);
    }

    public static void e(String tag, Object msg) {
        LogUtil.e(tag, msg);
    }
}
