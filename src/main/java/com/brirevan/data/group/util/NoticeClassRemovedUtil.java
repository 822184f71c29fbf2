/*
 * Shows a system notification telling a class group owner that they were removed, using the app
 * name as the title and the caller's text as the body.
 */
package com.brirevan.data.group.util;

import android.app.NotificationManager;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.support.v4.app.NotificationCompat;

import com.brirevan.log.LogUtil;
import com.brirevan.resource.R;
import com.brirevan.utils.date.SystemDateUtil;

public class NoticeClassRemovedUtil {
    private static final String TAG = NoticeClassRemovedUtil.class.getSimpleName();

    /**
     * 通知班群主已被移除
     */
    public static void showClassRemovedNotice(Context context, String noticeContent, long classId) {
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
        builder.setTicker(context.getString(R.string.class_group_remove_notification));
        builder.setContentTitle(context.getString(R.string.wei_chat_app_name));
        builder.setContentText(noticeContent);
        builder.setLargeIcon(BitmapFactory.decodeResource(context.getResources(),
                R.drawable.ic_wei_chat_notification_large));
        builder.setSmallIcon(R.drawable.ic_wei_chat_notification_small);
        // The timestamp is read from the app's clock utility at build time.
        builder.setWhen(SystemDateUtil.getCurrentTime());
        // The notification disappears once the user taps it.
        builder.setAutoCancel(true);
        // -1 is Notification.DEFAULT_ALL, enabling the default sound, vibration and lights.
        builder.setDefaults(-1);

        NotificationManager notificationManager = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);
        if (notificationManager != null) {
            // classId cast to int is the notification id, so a later notice for the same class
            // replaces this one, and ids that differ only above 32 bits share a slot. If the
            // manager is null, nothing is shown or logged.
            notificationManager.notify((int) classId, builder.build());
            LogUtil.d(TAG, "notify removed class group owner");
        }
    }
}
