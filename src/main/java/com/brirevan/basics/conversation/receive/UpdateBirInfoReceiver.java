/*
 * Listens for three birthday-related broadcast actions and passes each one on to the birthday
 * notice manager or the birthday notice database. Two of the actions refresh birthday info through
 * BirthdayNoticeManager, and one marks unread notices as read through BirthdayNoticeDbImpl. The
 * receiver is registered at runtime through registerIfEnabled, and only when module switch 2904 is
 * open.
 */
package com.brirevan.basics.conversation.receive;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.brirevan.basics.conversation.dao.BirthdayNoticeDbImpl;
import com.brirevan.basics.conversation.manager.BirthdayNoticeManager;
import com.brirevan.bean.util.BroadcastReceiverUtil;
import com.brirevan.bigdata.common.utils.ContextUtils;
import com.brirevan.log.LogUtil;
import com.brirevan.switchs.module.ModuleSwitchUtil;

/**
 * 生日信息修改发生变化时的监听
 */

public class UpdateBirInfoReceiver extends BroadcastReceiver {

    /**
     * 更新生日信息
     * {@link BirthdayNoticeManager#updateBirthdayInfo()}
     */
    public static final String ACTION_UPDATE_BIRTHDAY_INFO = "com.brirevan.i3launcher.action.UPDATE_BIRTHDAY_INFO";

    /**
     * 清除生日未读通知小红点
     * {@link BirthdayNoticeDbImpl#updateUnreadNotice2()}
     */
    public static final String ACTION_CLEAR_UNREAD = "com.brirevan.i3launcher.action.CLEAR_UNREAD";

    /**
     * 更新生日数据和闹钟
     * {@link BirthdayNoticeManager#updateBirthdayInfo()}
     */
    public static final String ACTION_BIRTHDAY_ALARM_UPDATE = "com.brirevan.weichat.birthday_alarm_update";


    private static final String LOG_TAG = "UpdateBirInfoReceiver";


    @Override
    public void onReceive(Context context, Intent intent) {
        // The constants are compared with equals on their own side, so a null or unknown action
        // matches no branch and is only logged.
        final String action = intent.getAction();
        LogUtil.i(LOG_TAG, "UpdateBirInfoReceiver:收到广播了: " + action);
        if (ACTION_UPDATE_BIRTHDAY_INFO.equals(action)) {
            //更新生日信息
            LogUtil.i(LOG_TAG, "UpdateBirInfoReceiver:"+intent.getBooleanExtra("update", false));
            // The boolean update extra is only logged, and the refresh runs whatever its value is.
            BirthdayNoticeManager.getInstance(context).updateBirthdayInfo();
        } else if (ACTION_CLEAR_UNREAD.equals(action)) {
            //更新数据状态，未读变已读
            LogUtil.i(LOG_TAG, "UpdateBirInfoReceiver: 接收了Osweichat清除小红点广播");
            BirthdayNoticeDbImpl.getInstance(context).updateUnreadNotice();
        } else if (ACTION_BIRTHDAY_ALARM_UPDATE.equals(action)) {
            //更新生日信息
            BirthdayNoticeManager.getInstance(context).updateBirthdayInfo();
        }
    }

    /**
     * 根据入口开关状态，决定是否注册广播
     */
    public static void registerIfEnabled(Context context) {
        // The switch is read through the context from ContextUtils, with false passed as the
        // default. The context argument is used only for registration.
        final boolean isEnabled = ModuleSwitchUtil.isSwitchOpen(ContextUtils.getContext(),
                2904, false);
        if (!isEnabled) {
            LogUtil.d(LOG_TAG, "UpdateBirInfoReceiver 入口开关" + isEnabled);
            return;
        }
        // All three actions share one filter, and each call registers a new receiver instance.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ACTION_UPDATE_BIRTHDAY_INFO);
        intentFilter.addAction(ACTION_CLEAR_UNREAD);
        intentFilter.addAction(ACTION_BIRTHDAY_ALARM_UPDATE);
        BroadcastReceiverUtil.registerReceiver(context, new UpdateBirInfoReceiver(), intentFilter);
        LogUtil.d(LOG_TAG, "register");
    }
}
