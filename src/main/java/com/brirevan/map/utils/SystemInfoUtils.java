/*
 * Checks whether the GPS provider is enabled and, if it is not, asks a system component to turn it
 * on through a broadcast.
 */
package com.brirevan.map.utils;

import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;

public class SystemInfoUtils {
    /**
     * 判断是否开启了GPS定位服务
     *
     */
    public static boolean isOPenGPS(Context context) {
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        // Only the GPS provider is queried, so network-based location being on still gives false.
        boolean networkProvider = locationManager.isProviderEnabled(
                LocationManager.GPS_PROVIDER);
        return networkProvider;
    }

    /**
     * 启动gps
     */
    public static void openGps(Context context) {
        Intent intent = new Intent("xtc.action.Config_Gps");
        intent.putExtra("packageName", context.getPackageName());
        intent.putExtra("requestCode", 1111);
        intent.putExtra("isOpen", true);
        // 1000L forces long arithmetic: 1000 * 60 * 60 * 24 = 86,400,000 ms, one day.
        intent.putExtra("remainTimeMillis", 1000L * 60 * 60 * 24);
        context.sendBroadcast(intent);
    }
}
