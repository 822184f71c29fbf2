package com.brirevan.bean.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;

import com.brirevan.log.LogUtil;

/**
 * Registers and unregisters receivers, logging instead of throwing when a receiver is
 * registered twice or was never registered.
 */
public class BroadcastReceiverUtil {

    private static final String TAG = "BroadcastReceiverUtil";

    public static void registerReceiver(Context context, BroadcastReceiver receiver, IntentFilter filter) {
        if (context == null || receiver == null || filter == null) {
            LogUtil.w(TAG, "registerReceiver: null argument");
            return;
        }
        try {
            context.registerReceiver(receiver, filter);
        } catch (Exception e) {
            LogUtil.e(TAG, "registerReceiver error", e);
        }
    }

    public static void unregisterReceiver(Context context, BroadcastReceiver receiver) {
        if (context == null || receiver == null) {
            LogUtil.w(TAG, "unregisterReceiver: null argument");
            return;
        }
        try {
            context.unregisterReceiver(receiver);
        } catch (Exception e) {
            LogUtil.e(TAG, "unregisterReceiver error", e);
        }
    }
}
