/*
 * Wraps NetworkUtils connectivity checks so that any exception is logged and reported as connected
 * instead of reaching the caller.
 */
package com.brirevan.osweichat.utils;

import android.content.Context;

import com.brirevan.log.LogUtil;
import com.brirevan.utils.system.NetworkUtils;

/**
 * 网络连接判断工具类
 */
public class OSNetworkUtil {

    private static final String TAG = "OSNetworkUtil";

    /**
     * 判断网络是否连接
     * @param context
     * @return
     */
    public static boolean isConnected(Context context) {
        try {
            return NetworkUtils.isConnected(context);
        } catch (Exception e) {
            // Callers see true both for a real connection and for a failed check, so only a false
            // result is certain.
            LogUtil.e(TAG, "get network status by NetworkUtils error, ", e);
            return true; // default connected
        }
    }

    /**
     * 判断wifi是否连接
     * @param context
     * @return
     */
    public static boolean isWifiConnected(Context context) {
        try {
            return NetworkUtils.isWifiConnected(context);
        } catch (Exception e) {
            LogUtil.e(TAG, "get wifi connect status error, ", e);
            return true; // default connected
        }
    }
}
