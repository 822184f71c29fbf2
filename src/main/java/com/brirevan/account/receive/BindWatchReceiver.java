package com.brirevan.account.receive;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.brirevan.account.manager.UserInfoImpl;
import com.brirevan.log.LogUtil;
import com.brirevan.system.account.WatchAccountBase;

/**
 * Refreshes the cached watch id after the first bind. Without this, getUserId would keep
 * returning the stale id, because it only queries while the id is empty.
 */
public class BindWatchReceiver extends BroadcastReceiver {
    private static final String TAG = "BindWatchReceiver";
    private static final String ACTION_FIRST_BIND_WATCH = "com.brirevan.initservice.action.FIRST_BIND_WATCH";

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null) {
            return;
        }
        if (!ACTION_FIRST_BIND_WATCH.equals(intent.getAction())) {
            return;
        }
        LogUtil.d(TAG, "refreshUserId");
        UserInfoImpl.getInstance(context)
                .setUserId(WatchAccountBase.getAccountWatchId(context));

    }

    public static void registerReceiver(Context context) {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ACTION_FIRST_BIND_WATCH);
        // A null context skips registration silently, and "register" is still logged.
        if(context != null) {
            context.registerReceiver(new BindWatchReceiver(), intentFilter);
        }
        LogUtil.d(TAG, "register");
    }

}
