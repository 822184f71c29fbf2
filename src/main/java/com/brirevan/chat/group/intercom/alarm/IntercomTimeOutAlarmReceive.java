/*
 * Receives the timeout broadcast that IntercomAlarmScheduler's pending intent sends, reads the
 * conversation id from it and hands it to IntercomGroupManager.groupTimeOut.
 */
package com.brirevan.chat.group.intercom.alarm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.brirevan.bean.util.BroadcastReceiverUtil;
import com.brirevan.chat.group.intercom.manager.IntercomGroupManager;
import com.brirevan.log.LogUtil;

public class IntercomTimeOutAlarmReceive extends BroadcastReceiver {

    private static final String TAG = "IC_IntercomTimeOutAlarmReceive";
    /**
     * The scheduler's intent and the filter in register both use this action string. It is a
     * non-final static, so changing it at runtime changes it for both.
     */
    public static String ACTION_TIMEOUT = "com.brirevan.weichat.intercom.timeout.action";
    public static String CACHE_CONVERSATION_ID = "cache_conversation_id";

    public void register(Context context) {
        LogUtil.i(TAG, "register");
        IntentFilter filter = new IntentFilter();
        filter.addAction(ACTION_TIMEOUT);
        // The receiver is registered at runtime through the helper, so it only hears the broadcast
        // while it is registered.
        BroadcastReceiverUtil.registerReceiver(context, this, filter);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (null == intent) {
            LogUtil.e(TAG, "intent is null");
            return;
        }
        String action = intent.getAction();
        if (!ACTION_TIMEOUT.equals(action)) {
            LogUtil.w(TAG, "not " + ACTION_TIMEOUT);
            return;
        }
        // An intent without the extra passes -1 to groupTimeOut.
        long conversationId = intent.getLongExtra(CACHE_CONVERSATION_ID, -1);
        IntercomGroupManager.getInstance().groupTimeOut(conversationId);
    }
}
