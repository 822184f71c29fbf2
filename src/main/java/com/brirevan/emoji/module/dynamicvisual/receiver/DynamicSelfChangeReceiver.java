/*
 * Clears and reloads the shared user-image cache when a matching broadcast arrives. It ignores a
 * null intent and every other action, and forwards the application context to the singleton
 * service.
 */
package com.brirevan.emoji.module.dynamicvisual.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.brirevan.emoji.module.dynamicvisual.serve.DynamicVisualResourceServe;
import com.brirevan.log.LogUtil;

/**
 * Description :   接收虚拟自我变更广播
 * 收到广播时 重新赋值这个本地缓存
 */
public class DynamicSelfChangeReceiver extends BroadcastReceiver {

    /**
     * Log tag, derived from the class name so it follows renames.
     */
    private static final String TAG = DynamicSelfChangeReceiver.class.getSimpleName();

    /**
     * 虚拟自我 需处理
     */
    public static final String DYNAMIC_SELF_CHANGE_ACTION = "com.brirevan.virtualself.dynamicselfchange";

    public static final int DELAY_DEBOUNCE_TIME = 3;

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null) {
            LogUtil.w(TAG, "DynamicSelfChangeReceiver onReceive but intent is null");
            return;
        }
        String action = intent.getAction();
        LogUtil.i(TAG, "DynamicSelfChangeReceiver action :" + action);
        // The constant comes first in equals, so a null action is false rather than an exception.
        // Only this action triggers the reload.
        if (DYNAMIC_SELF_CHANGE_ACTION.equals(action)) {
            // 触发重新拉取缓存
            DynamicVisualResourceServe.getInstance(context.getApplicationContext()).clearUserVisualInfo();
        }
    }
}
