/*
 * Keeps at most one pending wakeup alarm and remembers which conversation owns it. When the alarm
 * fires it sends a broadcast that IntercomTimeOutAlarmReceive picks up; that receiver is
 * registered when the scheduler is built and passes the id on to
 * IntercomGroupManager.groupTimeOut. The alarmConversationId field holds the owning conversation,
 * and -1 means no alarm is pending.
 */
package com.brirevan.chat.group.intercom.alarm;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.SystemClock;

import com.brirevan.log.LogUtil;

public class IntercomAlarmScheduler {

    public static final String TAG = "IC_IntercomAlarmScheduler";
    private Context mContext;
    private IntercomTimeOutAlarmReceive mIntercomTimeOutAlarmReceive;
    protected AlarmManager alarmManager;

    /**
     * Holds the id of the conversation that owns the pending alarm, or -1 when none is pending. It
     * is volatile, so a value written on one thread is visible to the others.
     */
    private volatile long alarmConversationId = -1;

    public IntercomAlarmScheduler(Context context) {
        mContext = context;
        alarmManager = (AlarmManager) mContext.getSystemService(Context.ALARM_SERVICE);
        mIntercomTimeOutAlarmReceive = new IntercomTimeOutAlarmReceive();
        mIntercomTimeOutAlarmReceive.register(mContext);
    }

    /**
     * A second call for the conversation that already owns the alarm is ignored and does not
     * change its delay. Any other id replaces the alarm: with an alarm pending for 5, addAlarm(7,
     * 30000) cancels the alarm for 5 and fires for 7 about 30 s later.
     */
    public void addAlarm(long conversationId, long delay) {
        if (alarmConversationId == conversationId) {
            LogUtil.w(TAG, "there are already have a alarm");
            return;
        }
        // When no alarm is pending, alarmConversationId is -1 and cancel returns at once.
        cancel(alarmConversationId);
        scheduler(conversationId, delay);
    }

    private boolean scheduler(long conversationId, long delay) {
        try {
            PendingIntent my_pending_intent = getAlarmIntent(conversationId);
            LogUtil.d(TAG, "scheduler realDelayTime = " + delay + ", conversationId = " + conversationId);
            // The trigger time is based on elapsedRealtime, so changes to the wall clock do not
            // move it, and the WAKEUP type wakes the device to deliver it.
            long triggerTime = SystemClock.elapsedRealtime() + delay;
            // From API 19 on, set() may be delayed for batching, so setExact is used there.
            if (Build.VERSION.SDK_INT >= 19) {
                alarmManager.setExact(AlarmManager.ELAPSED_REALTIME_WAKEUP, triggerTime, my_pending_intent);
            } else {
                alarmManager.set(AlarmManager.ELAPSED_REALTIME_WAKEUP, triggerTime, my_pending_intent);
            }
            // This is written only after the alarm is set. If scheduling throws, the field keeps
            // its old value, which after the cancel in addAlarm is -1.
            alarmConversationId = conversationId;
            return true;
        } catch (Throwable e) {
            LogUtil.e(TAG, "scheduler error: ", e);
        }
        return false;
    }

    private PendingIntent getAlarmIntent(long conversationId) {
        Intent PendingIntent_intent = new Intent(IntercomTimeOutAlarmReceive.ACTION_TIMEOUT);
        PendingIntent_intent.putExtra(IntercomTimeOutAlarmReceive.CACHE_CONVERSATION_ID, conversationId);
        // The request code is the id cast to int. With FLAG_UPDATE_CURRENT, an intent that matches
        // an existing one replaces its extras. cancel rebuilds the same intent so that
        // AlarmManager can match it.
        return PendingIntent.getBroadcast(mContext, (int) conversationId, PendingIntent_intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    public void cancel(long conversationId) {
        // Any recorded alarm lets the cancel go ahead, even when the given id differs from the
        // recorded one. The record is then reset to -1.
        if (conversationId < 0 || alarmConversationId < 0) {
            return;
        }
        LogUtil.d(TAG, "cancel: conversationId = [" + conversationId + "]");
        try {
            PendingIntent pending_intent = getAlarmIntent(conversationId);
            alarmManager.cancel(pending_intent);
        } catch (Exception e) {
        }
        // The reset runs even when the cancel threw, because that exception is swallowed.
        resetAlarmConversationId();
    }

    public void resetAlarmConversationId() {
        alarmConversationId = -1;
    }
}
