/*
 * Reacts to class mode, official disabled and launcher mode change broadcasts by forcing an
 * immediate refresh of the conversation list, then asking the notification service to resend the
 * unread count and tagging that request with its caller.
 */
package com.brirevan.conversation.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.brirevan.basics.conversation.manager.ConversationUpdateManager;
import com.brirevan.discovery.service.notification.INotificationService;
import com.brirevan.log.LogUtil;
import com.brirevan.router.XtcRouter;

public class ClassModeReceiver extends BroadcastReceiver {

    private static final String TAG = "ClassModeReceiver";
    public static final String ACTION_CLASS_MODE = "com.brirevan.setting.action.CLASS.ACTION";

    public static final String EXTRA_STATE = "com.brirevan.setting.extra.STATE";

    public static final String ACTION_OFFICIAL_DISABLED_MODE = "com.brirevan.setting.action.OFFICIAL_DISABLED";

    public static final String EXTRA_OFFICIAL_DISABLED = "EXTRA_DISABLED";

    // 模式切换广播
    public static final String ACTION_MODE_CHANGED = "com.brirevan.launcher.mode.changed";


    @Override
    public void onReceive(Context context, Intent intent) {
        LogUtil.d(TAG, "收到ClassModeReceiver:" + intent.getAction());
        // A broadcast without an action is ignored before any comparison.
        if (intent.getAction() == null) {
            return;
        }

        // 上课模式、停用或模式切换时，刷新会话列表并更新未读数
        if (ACTION_CLASS_MODE.equals(intent.getAction())
                || ACTION_OFFICIAL_DISABLED_MODE.equals(intent.getAction())
                || ACTION_MODE_CHANGED.equals(intent.getAction())) {
            // All three actions take the same path and no extras are read, so the refresh does not
            // depend on the new mode state.
            ConversationUpdateManager.sendImmediateUpdateDialogListBroadcast(true);

            // The router can return null when no notification service is available; in that case
            // only the list refresh happens.
            INotificationService notificationService = XtcRouter.getService(INotificationService.class);
            if (notificationService != null) {
                notificationService.sendUnreadNumber("ClassModeReceiver#showNotify");
            }
        }
    }

}
