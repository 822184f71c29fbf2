/*
 * Debounces clicks using wall-clock timestamps kept in static fields. isNotFastClick and
 * isNotFastClickShortTime share one timestamp, so an accepted call to either restarts the window
 * for both. isNotFastClick3000 keeps its own timestamp.
 */
package com.brirevan.common.util;

/**
 * 防快速点击工具类
 */

public class ClickUtils {
    /**
     * Devices that SystemUtil.isLowMachine reports as low get a longer window. The value is fixed
     * once, when the class loads.
     */
    public static final int MIN_CLICK_DELAY_TIME = SystemUtil.isLowMachine() ? 1000 : 800;
    private static final int MIN_CLICK_SHORT_DELAY_TIME = SystemUtil.isLowMachine() ? 500 : 400;
    private static final int MIN_CLICK_DELAY_TIME_3000 = 3000;
    private static long lastClickTime;
    private static long lastClickTime3000;

    public static boolean isNotFastClick() {
        boolean flag = false;
        long curClickTime = System.currentTimeMillis();
        // The timestamp moves only on an accepted click. With an 800 ms window, clicks at t, t+500
        // and t+900 return true, false and true. Because lastClickTime starts at 0, the first call
        // passes.
        if ((curClickTime - lastClickTime) >= MIN_CLICK_DELAY_TIME) {
            flag = true;
            lastClickTime = curClickTime;
        }
        return flag;
    }

    /**
     * 防止3000毫秒内快速点击
     */
    public static boolean isNotFastClick3000() {
        boolean flag = false;
        long curClickTime = System.currentTimeMillis();
        if ((curClickTime - lastClickTime3000) >= MIN_CLICK_DELAY_TIME_3000) {
            flag = true;
            lastClickTime3000 = curClickTime;
        }
        return flag;
    }

    /**
     * 使用短时间来防快速点击机制
     */
    public static boolean isNotFastClickShortTime() {
        boolean flag = false;
        long curClickTime = System.currentTimeMillis();
        if ((curClickTime - lastClickTime) >= MIN_CLICK_SHORT_DELAY_TIME) {
            flag = true;
            lastClickTime = curClickTime;
        }
        return flag;
    }

}
