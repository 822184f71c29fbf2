/*
 * Schedules and cancels exact wall-clock alarms that fire a broadcast Intent, wrapping that Intent
 * in a PendingIntent keyed by the request code. Cancelling only finds the alarm when the caller
 * passes the same request code and an Intent that is equal under Intent.filterEquals, because
 * cancel matches on the PendingIntent rebuilt from those two values.
 */
package com.brirevan.location.utils;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.brirevan.log.LogUtil;

public class LocationAlarmUtils {

    private static final String TAG = "LocationAlarmUtils";

    /**
     * 设置闹钟
     */
    public static void setAlarmClock(Context mContext, Intent receiveIntent, int requestCode,
            long alarmTime) {
        // FLAG_UPDATE_CURRENT reuses any existing PendingIntent with this request code and an
        // equal Intent, and replaces its extras, so the alarm delivers the newest extras.
        PendingIntent pendingIntent = PendingIntent
                .getBroadcast(mContext, requestCode, receiveIntent,
                        PendingIntent.FLAG_UPDATE_CURRENT);
        AlarmManager alarmManager = (AlarmManager) mContext
                .getSystemService(Context.ALARM_SERVICE);
        if (alarmManager == null) {
            LogUtil.d(TAG, "setAlarmClock: alarmManager == null");
            return;
        }
        // RTC_WAKEUP reads alarmTime as epoch milliseconds, in the same terms as
        // System.currentTimeMillis, and wakes the device when the alarm fires. An earlier alarm
        // for the same PendingIntent is replaced rather than kept.
        alarmManager.setExact(AlarmManager.RTC_WAKEUP, alarmTime, pendingIntent);
        LogUtil.d(TAG, "setAlarmClock() called with: mContext = [" + mContext + "], "
                + "receiveIntent = [" + receiveIntent + "], "
                + "requestCode = [" + requestCode + "], "
                + "alarmTime = [" + alarmTime + "]");
    }

    /**
     * 取消闹钟
     */
    public static void cancelAlarmClock(Context mContext, Intent intent, int requestCode) {
        PendingIntent pendingIntent = PendingIntent.getBroadcast(
                mContext, requestCode, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        AlarmManager alarmManager = (AlarmManager) mContext
                .getSystemService(Context.ALARM_SERVICE);
        if (alarmManager == null) {
            LogUtil.d(TAG, "startReport: alarmManager == null");
            return;
        }
        alarmManager.cancel(pendingIntent);
        LogUtil.d(TAG, "cancelAlarmClock() called with: "
                + "mContext = [" + mContext + "], "
                + "intent = [" + intent + "], "
                + "requestCode = [" + requestCode + "]");
    }
}
