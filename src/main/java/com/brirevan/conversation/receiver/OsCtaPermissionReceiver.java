/*
 * Listens for the broadcast that the user has agreed to data use and records that consent in the
 * shared HttpManager; register builds the action filter and registers a new receiver through
 * BroadcastReceiverUtil.
 */
package com.brirevan.conversation.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.brirevan.bean.util.BroadcastReceiverUtil;
import com.brirevan.httplib.HttpManager;
import com.brirevan.log.LogUtil;

public class OsCtaPermissionReceiver extends BroadcastReceiver {

    private static final String TAG = "OsCtaPermissionReceiver";

    // 用户同意数据使用权的广播Action
    private static final String ACTION_OS_CTA_PERMISSION = "com.brirevan.weichat.os_cta_permission";

    @Override
    public void onReceive(Context context, Intent intent) {
        // Null intents and any other action are dropped, so only the consent broadcast can set the
        // flag.
        if (intent == null) {
            return;
        }

        String action = intent.getAction();
        if (!ACTION_OS_CTA_PERMISSION.equals(action)) {
            return;
        }

        // 用户确认数据合规
        HttpManager.getInstance(context).setHaveConfirmPermission(true);
    }

    /**
     * Each call registers a separate new instance, and the flag is only ever set to true here,
     * never cleared.
     */
    public static void register(Context context) {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ACTION_OS_CTA_PERMISSION);

        OsCtaPermissionReceiver permissionReceiver = new OsCtaPermissionReceiver();
        BroadcastReceiverUtil.registerReceiver(context, permissionReceiver, intentFilter);

        LogUtil.d(TAG, "register");
    }
}
