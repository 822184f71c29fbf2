/*
 * Shows and cancels a single ongoing notification for the group intercom while someone is
 * speaking, but only when a card-notification switch read from a content provider is on. The
 * constructor starts that switch read on a background thread, then sets the notification id and
 * manager. Until the read finishes, switchState stays false, so an early dealNotificationShow
 * posts nothing. dealNotificationShow and cancelNotify share notifyId, so a cancel removes only
 * the notification posted by the same instance.
 */
package com.brirevan.chat.group.intercom.util;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;

import com.brirevan.bean.util.HandlerUtil;
import com.brirevan.chat.group.R;
import com.brirevan.chat.group.intercom.module.activity.IntercomMainActivity;
import com.brirevan.chat.group.intercom.playvoice.IntercomPlayVoiceService;
import com.brirevan.log.LogUtil;
import com.brirevan.utils.date.SystemDateUtil;

/**
 * 对讲机消息通知
 */
public class IntercomNotify {

    private static final String TAG = "IC_IntercomNotify";
    private static final String SWITCH_STATE_URI = "content://com.brirevan.watch.status.data/WatchDataProvider/state/notificationCardSwitch"; //卡片通知开关状态
    private NotificationManager notificationManager;
    private Context mContext;
    private int notifyId ;
    /**
     * Written by the background read and read by dealNotificationShow on the caller's thread,
     * hence volatile.
     */
    private volatile boolean switchState = false;

    public IntercomNotify(Context mContext) {
        this.mContext = mContext;
        //检查开关状态
        HandlerUtil.runOnBackground(() -> isNotifyOpen());
        notifyId = hashCode();
        notificationManager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    private void isNotifyOpen() {
        try {
            ContentResolver contentResolver = mContext.getContentResolver();
            // The switch value is carried in the provider's getType answer. parseBoolean yields
            // true only for "true" in any letter case, so null or any other text leaves the switch
            // off.
            String state = contentResolver.getType(Uri.parse(SWITCH_STATE_URI));
            // 当前开关状态
            switchState = Boolean.parseBoolean(state);
            LogUtil.d(TAG, "switchState : " + switchState);
        }
        catch (Exception e) {
            // A failed lookup is only logged; switchState keeps its previous value.
            LogUtil.d(TAG, "switchState get error : ", e);
        }
    }

    public void dealNotificationShow() {
        LogUtil.d(TAG, "dealNotificationShow");
        if (!switchState) {
            return;
        }
        String content = mContext.getString(R.string.intercom_speaking_now);
        Notification.Builder builder = null;
        // On API 26 and later a channel must exist before posting. The fixed id means every call
        // registers the same minimum-importance channel again.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String NOTIFICATION_CHANNEL = "NOTIFICATION_CHANNEL";
            NotificationChannel mChannel = new NotificationChannel(NOTIFICATION_CHANNEL, mContext.getString(R.string.intercom_group),
                NotificationManager.IMPORTANCE_MIN);

            notificationManager.createNotificationChannel(mChannel);
            builder = new Notification.Builder(mContext, NOTIFICATION_CHANNEL);
        }
        else {
            builder = new Notification.Builder(mContext);
        }
        builder.setContentTitle(mContext.getString(R.string.intercom_group));
        builder.setContentText(content);
        builder.setOngoing(true);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            builder.setCategory("2");
        }
        Bundle bundle = new Bundle();
        // The cancel PendingIntent starts IntercomPlayVoiceService with stopClock set to 1, using
        // request code 0 and no flags.
        Intent it = new Intent(mContext, IntercomPlayVoiceService.class).putExtra("stopClock", 1);
        PendingIntent pi = PendingIntent.getService(mContext, 0, it, 0);
        bundle.putParcelable("notification.ongoing.cancel", pi);
        bundle.putBoolean("marqueeEnable", false);
        bundle.putBoolean("showLargeIcon", false);
        // The extras bundle, including the cancel PendingIntent, is attached only on API 20 and
        // later.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT_WATCH) {
            builder.addExtras(bundle);
        }
        Intent resultIntent = new Intent(mContext, IntercomMainActivity.class);
        PendingIntent resultPendingIntent = PendingIntent.getActivity(mContext, 0, resultIntent, 0);
        builder.setContentIntent(resultPendingIntent);
        builder.setLargeIcon(BitmapFactory.decodeResource(mContext.getResources(), R.drawable.ic_item_group_intercom_round));
        builder.setSmallIcon(R.drawable.ic_intercom_voice);
        builder.setWhen(SystemDateUtil.getCurrentTime());
        builder.setAutoCancel(false);

        Notification notification = builder.build();
        // This assignment discards every flag the builder set, including the ongoing flag from
        // setOngoing, so the next line ORs FLAG_ONGOING_EVENT back in.
        notification.flags = 67108864;
        notification.flags |= Notification.FLAG_ONGOING_EVENT;
        // Posting again under the same id replaces the notification already shown instead of
        // adding a second one.
        notificationManager.notify(notifyId, notification);
        LogUtil.d(TAG, "dealNotificationShow: notifyId = " + notifyId);

    }

    public void cancelNotify() {
        LogUtil.d(TAG, "cancelNotify: notifyId = " + notifyId);
        notificationManager.cancel(notifyId);
    }

}
