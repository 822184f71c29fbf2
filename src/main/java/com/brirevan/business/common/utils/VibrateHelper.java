/*
 * Plays short vibration patterns through the system Vibrator, either through a lazily created
 * singleton that holds the application context or through a static helper that takes a caller's
 * Vibrator.
 */
package com.brirevan.business.common.utils;

import android.content.Context;
import android.os.Vibrator;

import com.brirevan.log.LogUtil;

/**
 * Description: 震动工具
 */
public class VibrateHelper {
    private static final String           TAG                    = "VibrateHelper";
    /**
     * In a vibrate pattern, the first value is a delay and the remaining values alternate on and
     * off times in milliseconds: here wait 50, buzz 200, pause 300, buzz 200.
     */
    public static final  long[]           longVibratePattern     = {50, 200, 300, 200};
    public static final  long[]           shortVibratePattern    = {50, 50};
    private static      VibrateHelper    sInstance;
    private              Context          mAppContext;
    private              Vibrator         mVibrator;
    public static VibrateHelper getInstance(Context context) {
        // Created on first call without locking; the application context is kept so the singleton
        // does not hold an Activity.
        if (sInstance == null) {
            sInstance = new VibrateHelper(context);
        }
        return sInstance;
    }

    private VibrateHelper(Context context) {
        mAppContext = context.getApplicationContext();
        mVibrator = (Vibrator) mAppContext.getSystemService(Context.VIBRATOR_SERVICE);
    }

    /**
     * 短震动，不可循环
     */
    public void shortVibrate() {
        LogUtil.d(TAG, "shortVibrate");
        long[] pattern = {50, 150};
        // Repeat index -1 plays the pattern once: a 50 ms delay, then 150 ms of vibration.
        mVibrator.vibrate(pattern, -1);
    }

    public void notificationVibrate(long[] pattern) {
        LogUtil.d(TAG, "notificationVibrate");
        mVibrator.vibrate(pattern, -1);
    }

    /**
     * 短震动，不可循环
     *
     * @param vibrator 震动器
     */
    public static void startVibrate(Vibrator vibrator) {

        if (vibrator == null) {
            return;
        }
        // Exceptions from the vibrator are logged instead of propagating to the caller.
        try {
            vibrator.vibrate(shortVibratePattern, -1);
        } catch (Exception e) {
            LogUtil.e(TAG, "startVibrate: " , e);
        }
    }
}
