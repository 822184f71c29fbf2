package com.brirevan.framework.videoplayer.utils;

import android.os.Looper;

public class ThreadCheck {

    public static boolean isMainThread() {
        return Looper.myLooper() == Looper.getMainLooper();
    }
}
