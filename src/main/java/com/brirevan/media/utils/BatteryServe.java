package com.brirevan.media.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.PowerManager;

import com.brirevan.log.LogUtil;

/**
 * 监听省电模式的变化
 */
public class BatteryServe {
    private static final String TAG = "BatteryServe";
    private static volatile BatteryServe instance;

    private BroadcastReceiver receiver;

    public static BatteryServe getInstance() {
        if (instance == null) {
            synchronized (BatteryServe.class) {
                if (instance == null) {
                    instance = new BatteryServe();
                }
            }
        }
        return instance;
    }

    public synchronized void registerBatteryChange(Context context, final BatteryChangeCallback callback) {
        unregisterBatteryChange(context);
        final PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                boolean isLowPowerMode = powerManager != null && powerManager.isPowerSaveMode();
                LogUtil.d(TAG, "onBatteryChange isLowPowerMode = " + isLowPowerMode);
                if (callback != null) {
                    callback.onBatteryChange(isLowPowerMode);
                }
            }
        };
        context.registerReceiver(receiver, new IntentFilter(PowerManager.ACTION_POWER_SAVE_MODE_CHANGED));
    }

    public synchronized void unregisterBatteryChange(Context context) {
        if (receiver == null) {
            return;
        }
        try {
            context.unregisterReceiver(receiver);
        } catch (IllegalArgumentException e) {
            LogUtil.w(TAG, "unregisterBatteryChange: " + e.getMessage());
        }
        receiver = null;
    }

    public interface BatteryChangeCallback {
        void onBatteryChange(boolean isLowPowerMode);
    }
}
