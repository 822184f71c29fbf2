/*
 * Maps the active network to 2 for wifi, 1 for mobile or 0 for none, and checks that class against
 * a download's network setting. isNetworkTypeMatch and the monitor service both rely on
 * getNetworkType, which reads ConnectivityManager's active NetworkInfo.
 */
package com.brirevan.downloadlib.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

public class NetUtil {

    /**
     * networkConfig 1 accepts wifi or mobile, 2 accepts wifi only, and any other value returns
     * false.
     */
    public static Boolean isNetworkTypeMatch(int networkConfig, Context context) {
        int networkType = getNetworkType(context);
        Boolean result = false;
        switch (networkConfig) {
            case 1:
                // 移动网络或wifi
                if (networkType == 2 || networkType == 1) {
                    result = true;
                }
                break;
            case 2:
                // 仅wifi
                if (networkType == 2) {
                    result = true;
                }
                break;
            default:
                break;
        }

        return result;

    }

    /**
     * @return 2: wifi, 1: 移动网络, 0: 无网络
     */
    public static int getNetworkType(Context context) {
        NetworkInfo info = getActiveNetworkInfo(context);
        // A network that is present but not available counts as no network and falls through to 0.
        if (info != null && info.isAvailable()) {
            if (info.getType() == ConnectivityManager.TYPE_WIFI) {
                return 2;
            }
            if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
                // Each listed subtype returns 1, and the default branch also returns 1, so any
                // mobile subtype counts as mobile.
                switch (info.getSubtype()) {
                    case TelephonyManager.NETWORK_TYPE_GPRS:
                    case TelephonyManager.NETWORK_TYPE_EDGE:
                    case TelephonyManager.NETWORK_TYPE_UMTS:
                    case TelephonyManager.NETWORK_TYPE_CDMA:
                    case TelephonyManager.NETWORK_TYPE_EVDO_0:
                    case TelephonyManager.NETWORK_TYPE_EVDO_A:
                    case TelephonyManager.NETWORK_TYPE_1xRTT:
                    case TelephonyManager.NETWORK_TYPE_HSDPA:
                    case TelephonyManager.NETWORK_TYPE_HSUPA:
                    case TelephonyManager.NETWORK_TYPE_HSPA:
                    case TelephonyManager.NETWORK_TYPE_IDEN:
                    case TelephonyManager.NETWORK_TYPE_EVDO_B:
                    case TelephonyManager.NETWORK_TYPE_LTE:
                    case TelephonyManager.NETWORK_TYPE_EHRPD:
                    case TelephonyManager.NETWORK_TYPE_HSPAP:
                        return 1;
                    default:
                        if (info.getSubtypeName().equalsIgnoreCase("TD-SCDMA")
                                || info.getSubtypeName().equalsIgnoreCase("WCDMA")
                                || info.getSubtypeName().equalsIgnoreCase("CDMA2000")) {

                            return 1;
                        }
                        // 其他移动网络同样按移动网络处理
                        return 1;
                }
            }
        }
        // Reached when there is no active or available network, or its type is neither wifi nor
        // mobile.
        return 0;
    }

    private static NetworkInfo getActiveNetworkInfo(Context context) {
        ConnectivityManager cm =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Without a ConnectivityManager the result is null, which getNetworkType turns into 0.
        if (cm != null) {
            return cm.getActiveNetworkInfo();
        } else {
            return null;
        }
    }
}
