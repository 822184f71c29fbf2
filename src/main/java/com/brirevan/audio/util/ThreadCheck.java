package com.brirevan.audio.util;

import android.os.Looper;

public class ThreadCheck {

    public static boolean isMainThread() {
        return Looper.myLooper() == Looper.getMainLooper();
    }
}
