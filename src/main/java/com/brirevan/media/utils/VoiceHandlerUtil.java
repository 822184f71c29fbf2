/*
 * Keeps one main-thread Handler and one background Handler on a single HandlerThread, created the
 * first time init or any post method runs. Tasks posted to the background without delay run one at
 * a time, in posting order. ensureInit and init both lock the class object, and that lock is
 * reentrant, so concurrent callers start the thread only once.
 */
package com.brirevan.media.utils;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

import com.brirevan.log.LogUtil;

/**
 * 异步工具类
 * 避免多处初始化问题
 *
 */
public class VoiceHandlerUtil {

    private static boolean initialized = false;
    private static Handler backgroundHandler;
    private static Handler mainHandler = new Handler(Looper.getMainLooper());


    public static void init() {
        synchronized (VoiceHandlerUtil.class) {
            if (initialized) {
                return;
            }
            mainHandler = new Handler(Looper.getMainLooper());
            HandlerThread handlerThread = new HandlerThread("background_thread", 19);
            handlerThread.start();
            backgroundHandler = new Handler(handlerThread.getLooper());
            initialized = true;
        }
    }

    public static synchronized boolean isInitialized() {
        return initialized;
    }


    public static void postToMain(Runnable task) {
        ensureInit();
        mainHandler.post(task);
    }

    public static void postToMainDelayed(Runnable task, long delayMillis) {
        ensureInit();
        mainHandler.postDelayed(task, delayMillis);
    }

    public static void postToBackground(Runnable task) {
        ensureInit();
        backgroundHandler.post(task);
    }

    public static void postToBackgroundDelayed(Runnable task, long delayMillis) {
        ensureInit();
        backgroundHandler.postDelayed(task, delayMillis);
    }


    public static void removeAllCallbacks() {
        if (!isInitialized()) {
            return;
        }
        // removeCallbacksAndMessages(null) clears only tasks posted through these two Handler
        // instances, not other work queued on the main looper.
        backgroundHandler.removeCallbacksAndMessages(null);
        mainHandler.removeCallbacksAndMessages(null);
    }

    private static synchronized void ensureInit() {
        //加锁双重检查，保证线程安全
        if (initialized) {
            return;
        }
        LogUtil.i("HandlerUtil", "HandlerUtil is not init,start init");
        init();
    }


}
