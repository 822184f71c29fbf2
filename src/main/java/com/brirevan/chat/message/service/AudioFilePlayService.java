/*
 * A started Android service that turns intents into audio playback commands. Each intent carries
 * an action plus an AudioMsg serialized as JSON under AUDIO_MSG_DATA. The message is parsed and
 * passed to the shared PlayAudioFileManager instance, which does the actual playing or stopping.
 */
package com.brirevan.chat.message.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.text.TextUtils;

import com.brirevan.chat.message.util.PlayAudioFileManager;
import com.brirevan.log.LogUtil;
import com.brirevan.msg.bean.AudioMsg;
import com.brirevan.utils.encode.JSONUtil;

/**
 * 播放录音文件service
 *
 */

public class AudioFilePlayService extends Service {

    private static final String TAG = "AudioFilePlayService";
    /**
     * Extra key for the JSON form of the AudioMsg, which JSONUtil parses back in onStartCommand.
     */
    public static final String AUDIO_MSG_DATA = "audio_msg_data";
    public static final String AUDIO_ACTION_PLAY_OR_STOP = "audio_action_play_or_stop";
    public static final String AUDIO_ACTION_PRE = "audio_action_pre";

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means the service cannot be bound and is only used through startService.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A START_STICKY service restarted by the system may be handed a null intent, so this case
        // must be ignored.
        if (null == intent) {
            LogUtil.i(TAG, "onStartCommand, intent is null");
            return START_STICKY;
        }

        String action = intent.getAction();
        String audioData = intent.getStringExtra(AUDIO_MSG_DATA);

        LogUtil.i(TAG, "onStartCommand, action = " + action + " audioData = " + audioData);
        AudioMsg audioMsg = JSONUtil.fromJson(audioData, AudioMsg.class);
        // Both an action and a parsed message are required; otherwise the intent is dropped
        // without playing anything.
        if (TextUtils.isEmpty(action) || null == audioMsg) {
            return START_STICKY;
        }

        switch (action) {
            case AUDIO_ACTION_PRE:
                // The click is recorded before play(true, ...) runs for the same message.
                PlayAudioFileManager.getInstance(getApplicationContext()).addClickPreTime();
                PlayAudioFileManager.getInstance(getApplicationContext()).play(true, audioMsg);
                break;

            case AUDIO_ACTION_PLAY_OR_STOP:
                PlayAudioFileManager.getInstance(getApplicationContext()).dealPlayOrStop(audioMsg);
                break;
            default:
                break;
        }

        // Each path returns START_STICKY, so the system may recreate the service after killing it.
        return START_STICKY;
    }
}
