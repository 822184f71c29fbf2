// Stand-in for the watch maker's shared big-data library (com.brirevan.bigdata.collector.utils.MainHandlerUtil):
// posts work to the main thread.
package com.brirevan.bigdata.collector.utils;

import android.os.Handler;
import android.os.Looper;

public class MainHandlerUtil {
    private static final Handler HANDLER = new Handler(Looper.getMainLooper());

    public static void post(Runnable runnable) {
        HANDLER.post(runnable);
    }

    public static void postDelay(Runnable runnable, long delayMillis) {
        HANDLER.postDelayed(runnable, delayMillis);
    }
}
