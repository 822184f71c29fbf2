/*
 * Starts and stops NetworkMonitorService through one Context and Intent kept in static fields.
 * start must run before stop, because stop reuses both fields.
 */
package com.brirevan.downloadlib.service;

import android.content.Context;
import android.content.Intent;

/**
 * Describe: 启动/停止网络监听服务
 */
public class NetworkServiceManager {

    private static Context context;
    private static Intent serviceIntent;

    /**
     * The given context is kept in a static field and used later by stop.
     */
    public static void start(Context cxt) {
        context = cxt;
        serviceIntent = new Intent(context, NetworkMonitorService.class);
        context.startService(serviceIntent);
    }

    public static void stop() {
        context.stopService(serviceIntent);
    }
}
