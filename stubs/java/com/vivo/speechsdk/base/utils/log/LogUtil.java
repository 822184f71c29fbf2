// Stand-in for the vivo speech SDK's LogUtil (that part of the SDK is not in the tree). It writes to
// android.util.Log at or above the level given to init (all levels before init); it keeps no log
// files. Private (detailed) logging is on in debug mode.
package com.vivo.speechsdk.base.utils.log;

import android.content.Context;
import android.util.Log;

public final class LogUtil {

    private static final String PREFIX = "VivoSpeech-";

    private static volatile int level = Log.VERBOSE;

    private static volatile boolean debugMode;

    private LogUtil() {
    }

    public static void init(Context context, int logLevel, String logDir, boolean debug) {
        level = logLevel;
        debugMode = debug;
    }

    public static void destroy() {
        level = Log.VERBOSE;
        debugMode = false;
    }

    public static boolean isPrivateLog() {
        return debugMode;
    }

    public static void v(String tag, String msg) {
        if (level <= Log.VERBOSE) {
            Log.v(PREFIX + tag, String.valueOf(msg));
        }
    }

    public static void d(String tag, String msg) {
        if (level <= Log.DEBUG) {
            Log.d(PREFIX + tag, String.valueOf(msg));
        }
    }

    public static void i(String tag, String msg) {
        if (level <= Log.INFO) {
            Log.i(PREFIX + tag, String.valueOf(msg));
        }
    }

    public static void w(String tag, String msg) {
        if (level <= Log.WARN) {
            Log.w(PREFIX + tag, String.valueOf(msg));
        }
    }

    public static void w(String tag, String msg, Throwable tr) {
        if (level <= Log.WARN) {
            Log.w(PREFIX + tag, String.valueOf(msg), tr);
        }
    }

    public static void e(String tag, String msg) {
        if (level <= Log.ERROR) {
            Log.e(PREFIX + tag, String.valueOf(msg));
        }
    }

    public static void e(String tag, String msg, Throwable tr) {
        if (level <= Log.ERROR) {
            Log.e(PREFIX + tag, String.valueOf(msg), tr);
        }
    }
}
