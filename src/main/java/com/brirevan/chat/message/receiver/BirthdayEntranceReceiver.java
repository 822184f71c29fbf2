/*
 * Opens the web activity with code 20 when the launcher's birthday-entrance broadcast arrives; any
 * other action is only logged.
 */
package com.brirevan.chat.message.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.brirevan.chat.message.module.view.activity.WebActivity;
import com.brirevan.log.LogUtil;

/**
 * 接收到广播跳入页面
 */
public class BirthdayEntranceReceiver extends BroadcastReceiver {
    public static final String CODE_BIRTHDAY = "BIRTHDAY_ENTRANCE";
    private static final String TAG = "BirthdayEntranceReceiver";
    private static final String BIRTHDAY_ENTRANCE = "com.brirevan.i3launcher.action.BIRTHDAY_ENTRANCE";

    public static final int BIR_WEB_CODE = 20;

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        LogUtil.i(TAG, "UPDATE_BIRTHDAY_INFO:" + action);
        if (BIRTHDAY_ENTRANCE.equals(action)) {
            // Passes the literal 20, which equals BIR_WEB_CODE. Changing that constant does not
            // change the value passed here.
            WebActivity.startWebActivity(context, 20);

        }

    }
}
