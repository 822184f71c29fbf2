/*
 * Keeps one process-wide flag for whether device-level logging is on. The first init reads the
 * flag from the system property and then registers a broadcast receiver that updates it when
 * logging is toggled. The flag starts as true and stays true until init runs.
 */
package com.vivo.speechsdk.base.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.vivo.speechsdk.base.utils.log.LogUtil;

public class BbklogReceiver {

    private static final String TAG = "BbklogReceiver";
    public static final String LOG_CTRL = "persist.sys.log.ctrl";
    private static final String BBKLOG_ACTION = "android.vivo.bbklog.action.CHANGED";
    private volatile boolean isBbklogOn = true;
    private volatile boolean isInit = false;

    private static volatile BbklogReceiver sInstance;

    private BbklogReceiver() {
    }

    public static BbklogReceiver getInstance() {
        if (sInstance == null) {
            synchronized (BbklogReceiver.class) {
                if (sInstance == null) {
                    sInstance = new BbklogReceiver();
                }
            }
        }
        return sInstance;
    }

    public void init(Context context) {
        // Only the first call reads the property and registers a receiver, and later calls return
        // at once. The receiver is not kept in a field, so it stays registered for as long as the
        // given context lives.
        if (isInit) {
            return;
        }
        isInit = true;
        // Any value other than "yes" turns the flag off, including the "unknown" default returned
        // when the property is absent.
        String ctrl = SystemPropertiesUtil.getSystemProperty(LOG_CTRL, "unknown");
        isBbklogOn = "yes".equals(ctrl);
        LogUtil.d(TAG, "bbkLog init isBbklogOn=" + isBbklogOn);
        BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String ation = intent.getAction();
                LogUtil.d(TAG, "onReceive action: " + ation);
                if (BBKLOG_ACTION.equals(ation)) {
                    String value = intent.getStringExtra("adblog_status");
                    LogUtil.i(TAG, "value: " + value);
                    // A missing extra or any value other than "on" turns the flag off.
                    isBbklogOn = "on".equals(value);
                }
            }
        };
        context.registerReceiver(broadcastReceiver, new IntentFilter(BBKLOG_ACTION));
    }

    public boolean isBbklogOn() {
        return isBbklogOn;
    }
}
