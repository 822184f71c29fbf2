/*
 * Sets a notification builder's default sound and vibration from a remote reminder mode combined
 * with the phone's ringer mode. setNotificationRingMode reads the ringer mode, switches on the
 * remote mode and returns the same builder it was given. Remote modes 1, 2 and 3 go to helpers
 * that only set defaults when the ringer is on vibrate or normal, so a silent ringer gets none.
 * Mode 4 sets nothing, and any other value asks for both sound and vibration. The
 * vibrate-when-ringing system setting decides whether vibration is added while the phone rings
 * normally.
 */
package com.brirevan.active.nearbyactivity.util;

import android.app.Notification;
import android.content.Context;
import android.media.AudioManager;
import android.provider.Settings;
import android.support.v4.app.NotificationCompat;

import com.brirevan.log.LogUtil;

/**
 * 模式工具类
 * 根据远端提醒模式和本地响铃模式设置通知的声音与振动
 */

public class ModeUtils {

    private static final String TAG = "ModeUtils";

    public static NotificationCompat.Builder setNotificationRingMode(Context context, int remoteMode,
                                                                           NotificationCompat.Builder builder){
        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        int localRingMode = audioManager.getRingerMode();
        LogUtil.i(TAG, "remoteRingMode：" + remoteMode + " ,localRingMode: " + localRingMode);

        // The remote mode is checked before the local one; the local ringer mode only matters
        // inside the helpers.
        switch (remoteMode){
            case 1: // 声音
                builder = setModeWhenVoice(localRingMode,builder);
                break;
            case 2: // 振动
                builder = setModeWhenVibrate(localRingMode,builder,context);
                break;
            case 3: // 声音和振动
                builder = setModeWhenVoiceAndVibrate(localRingMode,builder,context);
                break;
            case 4: // 无声音无振动
                break;
            default:
                // An unknown remote mode sets sound and vibration whatever the ringer mode is,
                // even silent.
                builder.setDefaults(Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE);
                break;
        }
        return builder;
    }

    /**
     * 声音模式
     * @param mode 本地模式
     */
    private static NotificationCompat.Builder setModeWhenVoice(int mode ,
                                                                     NotificationCompat.Builder builder){
        // Example: remote sound with the phone on vibrate gives vibration only, and on silent no
        // default is set.
        if(AudioManager.RINGER_MODE_VIBRATE == mode){
            LogUtil.i(TAG,"DEFAULT_VIBRATE");
            //手机本身震动
            builder.setDefaults(Notification.DEFAULT_VIBRATE);
        }else if(AudioManager.RINGER_MODE_NORMAL == mode){
            LogUtil.i(TAG,"DEFAULT_SOUND");
            //手机本身发声音
            builder.setDefaults(Notification.DEFAULT_SOUND);
        }
        return builder;
    }

    /**
     * 振动模式
     * @param mode 本地模式
     */
    private static NotificationCompat.Builder  setModeWhenVibrate(int mode ,
                                                                        NotificationCompat.Builder builder,Context context){
        // With normal ringing, vibration is set only if vibrate-when-ringing is on; otherwise no
        // default is set, so remote vibrate never turns on sound.
        if(AudioManager.RINGER_MODE_VIBRATE == mode){
            LogUtil.i(TAG,"voice mode = vibrate");
            //手机本身震动
            builder.setDefaults(Notification.DEFAULT_VIBRATE);
        }else if(AudioManager.RINGER_MODE_NORMAL == mode){
            //手机本身发声音
            if (isVibrateWhenRinging(context)){
                LogUtil.i(TAG,"voice mode = voice + vibrate");
                //设置了响铃时加振动 震动
                builder.setDefaults(Notification.DEFAULT_VIBRATE);
            }
        }
        return builder;
    }



    /**
     * 声音和振动模式
     * @param mode 本地模式
     */
    private static NotificationCompat.Builder  setModeWhenVoiceAndVibrate(int mode ,
                                                                                NotificationCompat.Builder builder,Context context){
        if(AudioManager.RINGER_MODE_VIBRATE == mode){  //手机本身震动
            builder.setDefaults(Notification.DEFAULT_VIBRATE);
        }else if(AudioManager.RINGER_MODE_NORMAL == mode){  //手机本身发声音
            // In normal ringer mode sound is always set, and vibration is added only when
            // vibrate-when-ringing is on.
            if (isVibrateWhenRinging(context)){
                builder.setDefaults(Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE);//设置了响铃时加振动 震动 并发声
            }else {
                builder.setDefaults(Notification.DEFAULT_SOUND);//设置了响铃时不加振动 只发声
            }
        }

        return builder;
    }


    private static Boolean isVibrateWhenRinging(Context context){
        // Starts at 0, so a missing setting counts as no vibration. The exception is only printed.
        int isVibrator = 0;
        try {
            // Reads the vibrate_when_ringing system setting; only the value 1 counts as on.
            isVibrator = Settings.System.getInt(context.getContentResolver(),
                    "vibrate_when_ringing");
            LogUtil.i(TAG,"响铃时加有震动 ringing："+(isVibrator == 1)+ "   获取本地设置的响铃方式是否为：响铃时加有震动\n" +
                    "     * 0 无震动\n" +
                    "     * 1 有震动");
        } catch (Settings.SettingNotFoundException e) {
            e.printStackTrace();
        }
        return isVibrator == 1 ? true : false;
    }
}
