/*
 * Forwards any broadcast it receives to the static playingNotification by calling handleAction,
 * and does nothing when that field is null.
 */
package com.brirevan.system.music.notification;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class MusicNotificationReceiver extends BroadcastReceiver {
    private static final String TAG = "MusicNotificationReceiver";
    static MusicNotification playingNotification;

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.d(TAG, "onReceive:playingMusicNotification=" + playingNotification);
        // The field is read once into a local, so the null check and the call use the same object
        // even if the field changes in between.
        MusicNotification notification = playingNotification;
        if (notification == null) {
            return;
        }
        notification.handleAction();
    }
}
