/*
 * Reports whether the device is in one of six restricted modes, read as a string from the
 * persist.sys.modestatus system property.
 */
package com.brirevan.location.utils;

import android.content.Context;

import com.brirevan.log.LogUtil;
import com.brirevan.log.util.TextUtils;
import com.brirevan.utils.system.SystemPropertyUtil;

public class LocationShareStateUtils {

    private static final String TAG = "LocationShareStateUtils";

    public static boolean isForbidMode(Context mContext){
        String mode = SystemPropertyUtil.get("persist.sys.modestatus", "");
        LogUtil.i(TAG, "当前模式 : mode = " + mode);
        // An empty value, which is also the default when the property is unset, and "normal" both
        // mean no restriction.
        if (TextUtils.isEmpty(mode) || "normal".equals(mode)) {
            return false;
        }

        int type;
        switch (mode){
            case "class":
                type = 0;
                break;
            case "sleep":
                type = 1;
                break;
            case "long_battery":
                type = 2;
                break;
            case "high_temp":
                type = 3;
                break;
            case "watch_loss":
                type = 4;
                break;
            case "official_disable":
                type = 5;
                break;
            // Any unrecognised mode string maps to -1 and so returns false. For example, "sleep"
            // maps to 1 and returns true.
            default:
                type = -1;
                break;
        }
        return  type == 0
                || type == 1
                || type == 2
                || type == 3
                || type == 4
                || type == 5;
    }
}
