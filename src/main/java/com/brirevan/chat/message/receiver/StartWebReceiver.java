/*
 * Clears the saved running flag when the start-process broadcast arrives. A null intent or an
 * empty action is dropped early, and any other action is ignored.
 */
package com.brirevan.chat.message.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.brirevan.bean.util.SharedTool;
import com.brirevan.log.LogUtil;

/**
 * 接收i3xx本地下发的启动广播
 */

public class StartWebReceiver extends BroadcastReceiver {
    private static final String TAG = "StartWebReceiver";
    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null) {
            LogUtil.w(TAG, "intent is null");
            return;
        }
        String action = intent.getAction();
        LogUtil.d(TAG, "action = " + action);
        // TextUtils.isEmpty covers both a null and an empty action, which also keeps the string
        // switch below from receiving null.
        if (TextUtils.isEmpty(action)) {
            return;
        }
        switch (action) {
            case "com.brirevan.weichat.startProcess":
                // Writes false into the running flag kept by SharedTool for this context.
                SharedTool.saveIsRunning(context,false);
                break;
            default:
                break;
        }
    }
}
