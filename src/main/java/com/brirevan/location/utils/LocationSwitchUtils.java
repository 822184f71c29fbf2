/*
 * Returns whether module switch 2871 is open according to ModuleSwitchUtil and logs the value.
 * LocationListActivity uses it to decide whether to list the location-share entry.
 */
package com.brirevan.location.utils;

import android.content.Context;

import com.brirevan.log.LogUtil;
import com.brirevan.switchs.module.ModuleSwitchUtil;

public class LocationSwitchUtils {

    private static final String TAG = "LocationSwitchUtils";

    /**
     * 判断位置共享开关是否开启的方法
     */
    public static boolean supportLocationShare(Context mContext) {
        // 2871 为位置共享的模块开关编号
        boolean moduleSwitchByBoolean = ModuleSwitchUtil.isSwitchOpen(mContext, 2871, false);
        LogUtil.d(TAG, "supportLocationShare: moduleSwitchByBoolean = " + moduleSwitchByBoolean);
        return moduleSwitchByBoolean;
    }


}
