/*
 * Wraps two network-status helpers and a network-type lookup so that any exception they throw is
 * logged and replaced by an optimistic default: connected, Wi-Fi available, or 3G. It also holds
 * two string helpers. One returns the last path segment of a URL; the other looks for a fixed code
 * inside an error message.
 */
package com.brirevan.common.util;

import android.content.Context;
import android.text.TextUtils;

import com.brirevan.bigdata.common.utils.NetUtils;
import com.brirevan.log.LogUtil;
import com.brirevan.utils.system.NetworkUtils;

/**
 * 网络相关工具方法汇总
 */
public class NetworkUtil {

    private static final String TAG = "Common_NetworkUtil";

    public static String getUrlFileName(String url) {
        // String.split drops trailing empty strings, so "a/b/" yields "b". An input made only of
        // slashes gives an empty array and thus null.
        String[] arr = url.split("/");
        if (arr.length > 0) {
            return arr[arr.length - 1];
        } else {
            return null;
        }
    }

    /**
     * 判断收到的异常信息是否为频繁请求
     */
    public static boolean checkFrequentRequest(String errorString) {
        // A substring test: the characters anywhere in the message count, not only as a whole
        // code.
        return !TextUtils.isEmpty(errorString) && errorString.contains("1003");
    }

    public static boolean isConnected(Context context) {
        try {
            return NetworkUtils.isConnected(context);
        } catch (Exception e) {
            LogUtil.e(TAG, "get network status by NetworkUtils error, ", e);
            // Fails open: an exception is reported as connected rather than disconnected.
            return true;
        }
    }

    public static boolean isNetConnected(Context context) {
        try {
            return NetUtils.isConnected(context);
        } catch (Exception e) {
            LogUtil.e(TAG, "get network status by NetUtils error, ", e);
            return true;
        }
    }
    /**
     * 获取当前网络可用情况
     *
     * @param context
     * @return true:有网络接入 false:没有互联网连接
     */
    public static boolean isNetworkAvailable(Context context) {
        // Goes through the NetworkUtils check in isConnected, not the NetUtils one in
        // isNetConnected.
        return isConnected(context);
    }

    public static boolean isWifiAvailable(Context context) {
        try {
            return NetworkUtils.isWifiConnected(context);
        } catch (Exception e) {
            LogUtil.e(TAG, "get wifi status error, ", e);
            return true;
        }
    }

    public static NetworkUtils.NetworkType getNetworkType(Context context) {
        try {
            return NetworkUtils.getNetworkType(context);
        } catch (Exception e) {
            LogUtil.e(TAG, "get network type error, ", e);
            return NetworkUtils.NetworkType.NETWORK_3G;
        }
    }
}
