/*
 * Starts the map SDK at most once per process and wraps the call in startup-time measurement under
 * one label.
 */
package com.brirevan.location.manager;

import android.app.Application;

import com.brirevan.common.util.StartupManage;
import com.brirevan.log.LogUtil;
import com.brirevan.map.model.XtcMapSdk;

public class LocationSDKInitManager {

    private static final String TAG = "LocationSDKInitManager";

    private static boolean hasInitLocation;

    public static void init(Application application) {
        if (hasInitLocation) {
            return;
        }
        // The flag is set before the SDK call, so later calls return at once even if initMapSdk
        // throws.
        hasInitLocation = true;
        StartupManage.startMethodStartupTime("定位SDK");
        LogUtil.d(TAG, "executeTask: 定位SDK");
        XtcMapSdk.getInstance().initMapSdk(application);
        StartupManage.endMethodStartupTime("定位SDK");
    }

}
