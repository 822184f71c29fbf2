package com.brirevan.bean.util;

import android.os.Looper;

import com.brirevan.log.LogUtil;

public class ThreadCheck {

    private static final String TAG = "ThreadCheck";

    public static boolean isMainThread() {
        return Looper.myLooper() == Looper.getMainLooper();
    }

    /**
     * Logs on which thread the named step runs.
     */
    public static boolean isMainThread(String where) {
        boolean main = isMainThread();
        LogUtil.d(TAG, where + " isMainThread = " + main + ", thread = " + Thread.currentThread().getName());
        return main;
    }
}
