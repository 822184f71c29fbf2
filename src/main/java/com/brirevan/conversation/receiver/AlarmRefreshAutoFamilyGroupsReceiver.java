/*
 * Handles the broadcast that the automatic family groups have been dispersed by calling method
 * code 11 on the group chat service through the router, then unregistering itself.
 */
package com.brirevan.conversation.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.brirevan.bean.constant.GroupStringConstant;
import com.brirevan.bean.util.BroadcastReceiverUtil;
import com.brirevan.log.LogUtil;
import com.brirevan.router.XtcRouter;

/**
 * description: 本地更新自动家庭群解散广播
 */
public class AlarmRefreshAutoFamilyGroupsReceiver extends BroadcastReceiver {

    private final static String TAG = "AlarmRefreshAutoFamilyGroupsReceiver";

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        LogUtil.i(TAG, "action = " + action);
        if (GroupStringConstant.AUTO_FAMILY_GROUPS_DISPERSED_ACTION.equals(action)) {
            XtcRouter.callMethod("/GroupData/GroupChatService", 11);
            // Unregistering after the first matching action makes the receiver one-shot; any other
            // action is only logged and leaves it registered.
            BroadcastReceiverUtil.unregisterReceiver(context, this);
        }
    }
}
