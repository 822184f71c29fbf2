/*
 * Cancels location heartbeat reporting and reports this device's own location shares when the
 * launcher's mode changes into one that forbids sharing. onReceive acts only on the mode-change
 * action and checks the forbid state through LocationShareStateUtils. It first cancels two
 * heartbeat alarms, then reads every share record the local database returns as self-sharing. For
 * each, it loads the linked chat message, converts it to a location-share message and hands it to
 * DealLocationDataManager.joinOrExitShare.
 */
package com.brirevan.location.receive;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.brirevan.bean.chat.DbChatMessage;
import com.brirevan.bean.dao.DBServeImpl;
import com.brirevan.bean.dao.DbLocationServeImpl;
import com.brirevan.bean.dao.DbLocationShare;
import com.brirevan.deal.message.convert.BeanConvert;
import com.brirevan.location.report.LocationReportReceiver;
import com.brirevan.location.utils.DealLocationDataManager;
import com.brirevan.location.utils.LocationAlarmUtils;
import com.brirevan.location.utils.LocationShareStateUtils;
import com.brirevan.log.LogUtil;
import com.brirevan.msg.bean.LocationShareMsg;
import com.brirevan.utils.common.CollectionUtil;

import java.util.List;

/**
 * 模式改变发送的广播
 */
public class LocationReceive extends BroadcastReceiver {
    private static final String TAG = "LocationReceive";
    public static final String ACTION_MODE_CHANGED = "com.brirevan.launcher.mode.changed";
    String ACTION_LONG_BATTERY_LIFE_CHANGE = "com.brirevan.i3launcher.action.LONG_BATTERY_LIFE_CHANGE";
    String EXTRA_IS_LONG_BATTERY_LIFE = "com.brirevan.i3launcher.extra.IS_LONG_BATTERY_LIFE";
    String ACTION_SLEEP_MODE_CHANGE = "com.brirevan.i3launcher.action.SLEEP_MODE_CHANGE";
    String EXTRA_SLEEP_MODE_STATE_EXTRA = "com.brirevan.i3launcher.extra.SLEEP_MODE_STATE_EXTRA";
    private static final String ACTION_POWER_LOW = "xtc.setting.action.POWER_SAVE_CHANGE";
    private static final String ACTION_CLASS_MODE = "com.brirevan.setting.action.CLASS.ACTION";

    @Override
    public void onReceive(Context context, Intent intent) {
        LogUtil.d(TAG, "onReceive: " + intent);
        // A null intent is logged above and otherwise ignored.
        if (intent != null) {
            String action = intent.getAction();
            if (ACTION_MODE_CHANGED.equals(action)) {
                // The application context is passed, so the check does not depend on the receiving
                // context's lifetime.
                if (LocationShareStateUtils.isForbidMode(context.getApplicationContext())) {
                    // Alarms are cancelled before the server is told, so no heartbeat is scheduled
                    // from these two alarms while the shares are being reported.
                    cancelAlarm(context);
                    reportToServe(context);
                }
            }
        }
    }

    private void reportToServe(Context context) {
        List<DbLocationShare> list = DbLocationServeImpl.getInstance(context).isSelfSharing();
        // An empty result ends the method with nothing reported.
        if (!CollectionUtil.isEmpty(list)) {
            DealLocationDataManager dataManager = DealLocationDataManager.getInstance(context);
            DBServeImpl dbServe = DBServeImpl.getInstance(context);
            for (int i = 0; i < list.size(); i++) {
                DbLocationShare share = list.get(i);
                // Entries are checked one by one: null records and records whose own flag is not
                // set are skipped even though the query returned them.
                if (share != null && share.isSelfSharing()) {
                    DbChatMessage message = dbServe.queryConversationMessage(share.getMsgId());
                    if (message != null) {
                        // The converted message is cast to LocationShareMsg, and a null result is
                        // skipped.
                        LocationShareMsg locationShareMsg = (LocationShareMsg) BeanConvert.toChatMsg(context, message);
                        if (locationShareMsg != null) {
                            // The room id comes from the chat message, while the account id comes
                            // from the share record.
                            dataManager.joinOrExitShare(locationShareMsg, 0, locationShareMsg.getRoomId(),
                                    share.getImAccountId(),false);
                        }
                    }
                }
            }
        }
    }

    private void cancelAlarm(Context context) {
        Intent intent = new Intent(context, LocationReportReceiver.class);
        intent.setAction("com.brirevan.location.receiver.share.action.REPORT_HEARTBEAT");
        // The type is the request code written as a string, 102 here and 101 below, so each cancel
        // intent matches its alarm by action, component and type.
        intent.setType(String.valueOf(102));
        LocationAlarmUtils.cancelAlarmClock(context, intent, 102);

        Intent intent2 = new Intent(context, LocationReportReceiver.class);
        intent2.setAction("com.brirevan.location.receiver.share.action.REPORT_HEARTBEAT");
        intent2.setType(String.valueOf(101));
        LocationAlarmUtils.cancelAlarmClock(context, intent2, 101);
    }

}
