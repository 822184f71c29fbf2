package com.brirevan.bean.util;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.MessageQueue;

/**
 * Posts work to the main thread or to one shared background thread.
 */
public class HandlerUtil {

    private static final String TAG = "HandlerUtil";

    private static final Handler UI_HANDLER = new Handler(Looper.getMainLooper());

    private static Handler backgroundHandler;

    private static synchronized Handler getBackgroundHandler() {
        if (backgroundHandler == null) {
            HandlerThread thread = new HandlerThread("weichat-background");
            thread.start();
            backgroundHandler = new Handler(thread.getLooper());
        }
        return backgroundHandler;
    }

    public static void runOnUIThread(Runnable runnable) {
        UI_HANDLER.post(runnable);
    }

    public static void runOnUIThreadDelay(Runnable runnable, long delayMillis) {
        UI_HANDLER.postDelayed(runnable, delayMillis);
    }

    public static void runOnBackground(Runnable runnable) {
        getBackgroundHandler().post(runnable);
    }

    public static void runOnBackgroundDelay(Runnable runnable, long delayMillis) {
        getBackgroundHandler().postDelayed(runnable, delayMillis);
    }

    public static void removeBackgroundTask(Runnable runnable) {
        getBackgroundHandler().removeCallbacks(runnable);
    }

    /**
     * Runs the task once, the next time the main thread's queue is idle.
     */
    public static void executeWhenMainThreadIdle(final Runnable runnable) {
        Looper.getMainLooper().getQueue().addIdleHandler(new MessageQueue.IdleHandler() {
            @Override
            public boolean queueIdle() {
                runnable.run();
                return false;
            }
        });
    }
}
