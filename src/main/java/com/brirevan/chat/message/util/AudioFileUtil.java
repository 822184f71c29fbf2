/*
 * Builds the intents that open the voice message screen and drive AudioFilePlayService, passing
 * the message as JSON in an extra. startAudioFileActivity serializes on an RxJava IO thread and
 * starts the activity on the main thread. The PendingIntent builders serialize on the calling
 * thread. A helper also formats byte counts as KB or M text.
 */
package com.brirevan.chat.message.util;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.brirevan.chat.message.module.view.activity.AudioFileActivity;
import com.brirevan.chat.message.service.AudioFilePlayService;
import com.brirevan.log.LogUtil;
import com.brirevan.msg.bean.AudioMsg;
import com.brirevan.utils.encode.JSONUtil;

import java.text.DecimalFormat;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * 语音文件工具类
 */

public class AudioFileUtil {

    private static final String TAG = "AudioFileUtil";
    /**
     * All three PendingIntents share this request code. With FLAG_UPDATE_CURRENT, a later call
     * with the same action and target replaces the extras of the earlier intent. The play/stop and
     * previous intents stay separate because their actions differ.
     */
    private static final int REQUEST_CODE = 55668;



    /**
     * Builds the base intent for the service; each caller sets the action.
     */
    private static Intent getIntent(Context context, AudioMsg audioMsg) {
        Intent intent = new Intent(context.getApplicationContext(), AudioFilePlayService.class);
        intent.putExtra("audio_msg_data", JSONUtil.toJSON(audioMsg));
        return intent;
    }

    public static void startAudioFileActivity(final Context context, final AudioMsg audioMsg) {
        if (context != null && audioMsg != null) {
            // just(true) only triggers the chain; its value is ignored.
            Observable.just(Boolean.valueOf(true)).map(new Func1<Boolean, String>() {
                @Override
                public String call(Boolean aBoolean) {
                    return JSONUtil.toJSON(audioMsg);
                }
            }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Subscriber<String>() {
                        @Override
                        public void onCompleted() {
                        }

                        @Override
                        public void onError(Throwable e) {
                            // A serialization error is only logged, and no activity starts.
                            LogUtil.e(TAG, e);
                        }

                        @Override
                        public void onNext(String s) {
                            // The "audio_file_is_enter_launcher" flag is set only on this path;
                            // getAudioFileActivityIntent omits it.
                            Intent intent = new Intent(context, AudioFileActivity.class);
                            intent.putExtra("audio_file_activity_data", s);
                            intent.putExtra("audio_file_is_enter_launcher", true);
                            context.startActivity(intent);
                        }
                    });

        } else {
            LogUtil.i(TAG, "startAudioFileActivity error, audiomsg is null");
        }
    }

    public static PendingIntent getPlayOrStopIntent(Context context, AudioMsg audioMsg) {
        LogUtil.i(TAG, "getStopPlayIntent, audioMsg = " + audioMsg);
        Intent intent = getIntent(context, audioMsg);
        // The action tells AudioFilePlayService which command to run.
        intent.setAction("audio_action_play_or_stop");
        return PendingIntent.getService(context, REQUEST_CODE, intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    public static PendingIntent getPlayPreIntent(Context context, AudioMsg audioMsg) {
        LogUtil.i(TAG, "getPlayPreIntent, audioMsg = " + audioMsg);
        Intent intent = getIntent(context, audioMsg);
        intent.setAction("audio_action_pre");
        return PendingIntent.getService(context, REQUEST_CODE, intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    public static PendingIntent getAudioFileActivityIntent(Context context, AudioMsg audioMsg) {
        LogUtil.i(TAG, "getAudioFileActivityIntent, audioMsg = " + audioMsg);
        Intent intent = new Intent(context.getApplicationContext(), AudioFileActivity.class);
        intent.putExtra("audio_file_activity_data", JSONUtil.toJSON(audioMsg));
        return PendingIntent.getActivity(context, REQUEST_CODE, intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }


    /**
     * Below 1 MiB (1048576 bytes), it returns whole KB, truncated: 1500 gives "1KB" and 500 gives
     * "0KB". Otherwise it returns MB with at most one decimal: 1572864 gives "1.5M", and 1048576
     * gives "1M" because "#.#" drops a trailing zero.
     */
    public static String convertBytesToMBOrKB(int length) {
        double file = length * 1.0 / (1024 * 1024);
        DecimalFormat format = new DecimalFormat("#.#");
        if (file < 1) {
            int file1 = (int) (length * 1.0 / 1024);
            return format.format(file1) + "KB";
        } else {
            return format.format(file) + "M";
        }
    }
}
