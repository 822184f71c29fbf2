/*
 * Reads the system brightness setting and sets or animates the brightness of a single window,
 * which leaves the system setting unchanged.
 */
package com.brirevan.business.common.utils;

import android.animation.ValueAnimator;
import android.content.ContentResolver;
import android.content.Context;
import android.provider.Settings;
import android.view.Window;
import android.view.WindowManager;

/**
 * Description: 亮度控制
 */
public class ScreenLightUtil {
    private static final int DEFAULT_BRIGHTNESS = 100;

    /**
     * 设置当前屏幕亮度值 0-1  该方法只在当前Activity内有效
     *
     * @param brightness 屏幕亮度[0-1]
     */
    public static void setWindowBrightness(Window window, float brightness) {
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.screenBrightness = brightness;
        window.setAttributes(lp);
    }

    /**
     * 获取系统屏幕亮度，取不到时返回默认值
     *
     * @param context 上下文
     */
    public static int getScreenBrightness(Context context) {
        ContentResolver cont = context.getContentResolver();
        // Returns 100 when the setting is absent; the stored value is on the system's integer
        // scale, not the 0-1 float scale used by the window methods.
        return Settings.System.getInt(cont, Settings.System.SCREEN_BRIGHTNESS, DEFAULT_BRIGHTNESS);
    }

    /**
     * 动态改变Activity亮度
     *
     * @param window  需要设置的window
     * @param start   开始亮度 0~1
     * @param end     结束亮度 0~1
     * @param durTime 持续时间 单位：毫秒
     */
    public static void animateWindowBrightness(final Window window, float start, float end, long durTime) {
        // Each animation frame passes the interpolated value to setWindowBrightness, so the window
        // moves from start to end over durTime milliseconds; the animator needs a thread with a
        // Looper, normally the UI thread.
        ValueAnimator valueAnimator = ValueAnimator.ofFloat(start, end);
        valueAnimator.setDuration(durTime);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float val = (Float) animation.getAnimatedValue();
                setWindowBrightness(window, val);
            }
        });
        valueAnimator.start();
    }
}
