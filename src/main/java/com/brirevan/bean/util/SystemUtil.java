/*
 * Rate-limits repeated actions and checks whether apps are installed, using static helpers that
 * share per-process state. Each throttle method compares the current wall-clock time with its own
 * last-accepted timestamp. It returns true while still inside its window; otherwise it records the
 * new time and returns false. The install check for one fixed package is cached after the first
 * lookup, and two clamp overloads bound numbers to a range.
 */
package com.brirevan.bean.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.brirevan.log.LogUtil;
import com.brirevan.utils.date.DateFormatUtil;

public class SystemUtil {

    private static final String TAG = SystemUtil.class.getSimpleName();

    /**
     * Each last-time field holds the wall-clock millis of its throttle's most recent accepted
     * call; starting at 0 lets the first call pass, since the gap from 0 far exceeds any window.
     */
    private static long lastClickTime;

    private static long lastOfficialClickTime;

    private static long lastUpdateTime;

    private static long lastQueryTime;

    private static long lastDressUpdateTime;

    private static long lastLocationUpdateTime;

    /**
     * Windows in milliseconds: 500 ms for clicks, one minute for updates, ten minutes for queries,
     * and five minutes for the remaining three.
     */
    private static final int CLICK_DURATION = 500;

    private static final int INTERVAL_TIME = 60000;

    private static final int QUERY_TIME = 600000;

    private static final int DRESS_INTERVAL_TIME = 5 * 60 * 1000;

    private static final int LOCATION_INTERVAL_TIME = 5 * 60 * 1000;

    private static final int DEBOUNCE_DRESS_TIME = 5 * 60 * 1000;

    /**
     * 防抖机制
     */
    public static boolean isFastDoubleClick() {
        long time = System.currentTimeMillis();
        long timeD = time - lastClickTime;
        // A blocked call leaves lastClickTime unchanged, so the window counts from the last
        // accepted click: clicks at 0, 300 and 600 ms give false, true, false. A gap of zero or
        // less, from the same millisecond or a clock set back, is accepted.
        if (0 < timeD && timeD < CLICK_DURATION) {
            return true;
        }
        lastClickTime = time;
        return false;
    }

    /**
     * 做防抖机制，5分钟内不更新
     */
    public static boolean queryDressWithinInterval() {
        long nowTime = System.currentTimeMillis();
        long timeD = nowTime - lastDressUpdateTime;
        LogUtil.i(TAG,"queryDressWithinInterval: 上次更新时间 lastDressUpdateTime: " + DateFormatUtil.format("yyyy-MM-dd HH:mm:ss",lastDressUpdateTime));
        if (0 < timeD && timeD < DRESS_INTERVAL_TIME) {
            LogUtil.e(TAG,"queryDressWithinInterval: 5分钟内不做更新");
            return true;
        }
        lastDressUpdateTime = nowTime;
        return false;
    }

    /**
     * 做防抖机制，5分钟内不更新
     */
    public static boolean updateLocationDataWithinInterval() {
        long nowTime = System.currentTimeMillis();
        long timeD = nowTime - lastLocationUpdateTime;
        LogUtil.i(TAG,"updateLocationDataWithinInterval: 上次更新时间 lastLocationUpdateTime: " + DateFormatUtil.format("yyyy-MM-dd HH:mm:ss",lastLocationUpdateTime));
        if (0 < timeD && timeD < LOCATION_INTERVAL_TIME) {
            LogUtil.e(TAG,"updateLocationDataWithinInterval: 5分钟内不做更新");
            return true;
        }
        lastLocationUpdateTime = nowTime;
        return false;
    }

    public static boolean isFastOfficialDoubleClick() {
        long time = System.currentTimeMillis();
        long timeD = time - lastOfficialClickTime;
        // The window here is DEBOUNCE_DRESS_TIME, five minutes, not the 500 ms used by
        // isFastDoubleClick.
        if (0 < timeD && timeD < DEBOUNCE_DRESS_TIME) {
            return true;
        }
        lastOfficialClickTime = time;
        return false;
    }

    /**
     * 防抖机制，1分钟内不更新
     */
    public static boolean isFastUpdate() {
        long time = System.currentTimeMillis();
        long timeD = time - lastUpdateTime;
        if (0 < timeD && timeD < INTERVAL_TIME) {
            return true;
        }
        lastUpdateTime = time;
        return false;
    }

    public static boolean isFastQueryModuleSwitch() {
        long time = System.currentTimeMillis();
        long timeD = time - lastQueryTime;
        if (0 < timeD && timeD < QUERY_TIME) {
            return true;
        }
        lastQueryTime = time;
        return false;
    }

    private static final int HAS_INSTALL = 1;
    private static final int UN_INSTALL = 0;
    /**
     * -1 means not yet checked; after the first call it keeps HAS_INSTALL or UN_INSTALL for the
     * rest of the process, so a later install or removal is not seen.
     */
    private static int isInstallApp = -1;

    /**
     * 判断虚拟形象应用是否安装，首次查询后缓存结果
     */
    public static boolean isInstallVisualApp(Context context) {
        if (isInstallApp == -1) {
            isInstallApp = isAppInstalled(context.getApplicationContext(), "com.brirevan.virtualself") ? HAS_INSTALL : UN_INSTALL;
        }
        return isInstallApp == HAS_INSTALL;
    }

    /**
     * 判断APP是否安装
     */
    public static boolean isAppInstalled(Context context, String packageName) {
        if (packageName != null && !packageName.isEmpty()) {
            PackageInfo app = null;
            try {
                // getPackageInfo throws NameNotFoundException when the package is absent, which
                // leaves app null so the method returns false; flags 0 asks for no extra package
                // data.
                app = context.getPackageManager().getPackageInfo(packageName, 0);
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }

            if (app == null) {
                LogUtil.d(TAG, "app uninstall: " + packageName);
                return false;
            } else {
                return true;
            }
        } else {
            return false;
        }
    }

    public static float clamp(float v, float min, float max) {
        // min is checked first, so if min exceeds max the result is min; clamp(5, 0, 3) returns 3
        // and clamp(-1, 0, 3) returns 0.
        if(v < min) return min;
        if(v > max) return max;
        return v;
    }

    public static int clamp(int v, int min, int max) {
        if(v < min) return min;
        if(v > max) return max;
        return v;
    }

}
