package com.brirevan.system.music.notification;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.util.Log;
import android.widget.RemoteViews;

/**
 * The notification of an audio being played: a custom layout with the song name and the previous,
 * play/pause and next buttons, each firing its PendingIntent. The play/pause button shows the
 * pause icon while playing and the play icon while paused. While shown it is the notification
 * MusicNotificationReceiver acts on: removed by the user, it is posted again until cancel.
 */
public class MusicNotification {

    private static final String TAG = "MusicNotification";

    private static final String CHANNEL_ID = "music_notification";

    private static final int NOTIFICATION_ID = 0x6d75;

    private final Builder builder;

    private String songName;

    private boolean playing;

    private MusicNotification(Builder builder) {
        this.builder = builder;
    }

    public MusicNotification setSongName(String songName) {
        this.songName = songName;
        return this;
    }

    public MusicNotification setPlaying() {
        playing = true;
        return this;
    }

    public MusicNotification setPaused() {
        playing = false;
        return this;
    }

    public void show() {
        Context context = builder.context;
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager == null) {
            Log.w(TAG, "show: no notification manager");
            return;
        }
        RemoteViews views = new RemoteViews(context.getPackageName(), builder.layoutId);
        views.setTextViewText(builder.nameViewId, songName);
        views.setOnClickPendingIntent(builder.nameViewId, builder.nameIntent);
        views.setOnClickPendingIntent(builder.previousViewId, builder.previousIntent);
        views.setOnClickPendingIntent(builder.nextViewId, builder.nextIntent);
        views.setOnClickPendingIntent(builder.playPauseViewId, builder.playPauseIntent);
        views.setImageViewResource(builder.playPauseViewId, playing ? builder.pauseIconId : builder.playIconId);

        Notification.Builder notification;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            if (manager.getNotificationChannel(CHANNEL_ID) == null) {
                manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, TAG, NotificationManager.IMPORTANCE_LOW));
            }
            notification = new Notification.Builder(context, CHANNEL_ID);
        } else {
            notification = new Notification.Builder(context);
        }
        Intent deleteIntent = new Intent(context, MusicNotificationReceiver.class);
        notification.setSmallIcon(R.drawable.xtc_music_notification)
                .setContent(views)
                .setOnlyAlertOnce(true)
                .setDeleteIntent(PendingIntent.getBroadcast(context, NOTIFICATION_ID, deleteIntent,
                        PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
        manager.notify(NOTIFICATION_ID, notification.build());
        MusicNotificationReceiver.playingNotification = this;
    }

    public void cancel() {
        if (MusicNotificationReceiver.playingNotification == this) {
            MusicNotificationReceiver.playingNotification = null;
        }
        NotificationManager manager = (NotificationManager) builder.context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager != null) {
            manager.cancel(NOTIFICATION_ID);
        }
    }

    /**
     * The user removed the notification while the audio session goes on: it is posted again.
     */
    void handleAction() {
        show();
    }

    public static class Builder {

        private Context context;
        private int layoutId;
        private int nameViewId;
        private PendingIntent nameIntent;
        private int previousViewId;
        private PendingIntent previousIntent;
        private int nextViewId;
        private PendingIntent nextIntent;
        private int playPauseViewId;
        private PendingIntent playPauseIntent;
        private int pauseIconId;
        private int playIconId;

        public Builder setContext(Context context) {
            this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
            return this;
        }

        public Builder setLayoutId(int layoutId) {
            this.layoutId = layoutId;
            return this;
        }

        public Builder setSongNameIntent(int viewId, PendingIntent intent) {
            this.nameViewId = viewId;
            this.nameIntent = intent;
            return this;
        }

        public Builder setPreviousIntent(int viewId, PendingIntent intent) {
            this.previousViewId = viewId;
            this.previousIntent = intent;
            return this;
        }

        public Builder setNextIntent(int viewId, PendingIntent intent) {
            this.nextViewId = viewId;
            this.nextIntent = intent;
            return this;
        }

        public Builder setPlayPauseIntent(int viewId, PendingIntent intent) {
            this.playPauseViewId = viewId;
            this.playPauseIntent = intent;
            return this;
        }

        /**
         * @param pauseIconId shown while playing
         * @param playIconId shown while paused
         */
        public Builder setPlayPauseIcons(int pauseIconId, int playIconId) {
            this.pauseIconId = pauseIconId;
            this.playIconId = playIconId;
            return this;
        }

        public MusicNotification build() {
            return new MusicNotification(this);
        }
    }
}
