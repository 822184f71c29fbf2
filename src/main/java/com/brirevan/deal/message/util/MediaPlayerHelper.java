package com.brirevan.deal.message.util;

import android.content.Context;
import android.media.AudioAttributes;
import android.media.MediaPlayer;
import android.net.Uri;

import com.brirevan.log.LogUtil;

/**
 * 播放提示音，同一时间只播放一个
 */
public class MediaPlayerHelper {

    private static final String TAG = "MediaPlayerHelper";

    private static volatile MediaPlayerHelper instance;

    private MediaPlayer mediaPlayer;

    private MediaPlayerHelper() {
    }

    public static MediaPlayerHelper getInstance() {
        if (instance == null) {
            synchronized (MediaPlayerHelper.class) {
                if (instance == null) {
                    instance = new MediaPlayerHelper();
                }
            }
        }
        return instance;
    }

    public synchronized void play(Context context, Uri uri) {
        release();
        try {
            MediaPlayer player = new MediaPlayer();
            mediaPlayer = player;
            player.setAudioAttributes(new AudioAttributes.Builder()
                    .setUsage(AudioAttributes.USAGE_NOTIFICATION)
                    .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                    .build());
            player.setDataSource(context, uri);
            player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    synchronized (MediaPlayerHelper.this) {
                        if (mp == mediaPlayer) {
                            mediaPlayer = null;
                        }
                    }
                    mp.release();
                }
            });
            player.prepare();
            player.start();
            mediaPlayer = player;
        } catch (Exception e) {
            LogUtil.e(TAG, "play error: " + uri, e);
            release();
        }
    }

    private synchronized void release() {
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }
}
