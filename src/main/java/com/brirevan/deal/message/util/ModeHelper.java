/*
 * Maps four app-level ring modes onto Android's ringer mode plus the system setting
 * "vibrate_when_ringing". A single shared instance holds the AudioManager and a context.
 * getCurrentRingMode splits Android's normal mode into ring or ring-and-vibrate by reading that
 * setting. setCurrentRingMode writes the ringer mode and, for the two ringing modes, the setting.
 */
package com.brirevan.deal.message.util;

import android.content.Context;
import android.media.AudioManager;
import android.provider.Settings;

import com.brirevan.log.LogUtil;

public class ModeHelper {

    private static final String TAG = "ModeHelper";

    private AudioManager audioManager;

    private static ModeHelper modeHelper;

    private Context context;

    public static final int RINGER_MODE_SILENT = 0;// 静音

    public static final int RINGER_MODE_VIBRATE = 1;// 振动

    public static final int RINGER_MODE_RING = 2; // 正常响铃无震动

    public static final int RINGER_MODE_RING_AND_VIBRATE = 3; // 正常响铃有震动


    /**
     * The instance is created lazily on the first call. Only that first caller's context is used,
     * and contexts passed later are ignored.
     */
    public static ModeHelper getInstance(Context context) {
        if (modeHelper == null) {
            modeHelper = new ModeHelper(context);
        }
        return modeHelper;

    }

    private ModeHelper(Context context) {
        // Storing the application context keeps the static instance from holding the caller's
        // context.
        this.context = context.getApplicationContext();
        audioManager = (AudioManager) context.getSystemService(
                Context.AUDIO_SERVICE);
    }

    /**
     * Android's silent (0) and vibrate (1) values equal the class's own constants, so they pass
     * through unchanged. Normal (2) becomes 3 if vibrate-when-ringing is on, or stays 2 otherwise.
     */
    public int getCurrentRingMode() {
        int mode = audioManager.getRingerMode();
        if (mode == AudioManager.RINGER_MODE_NORMAL)// 正常
        {
            if (getVibrateWhenRinging()) {
                mode = RINGER_MODE_RING_AND_VIBRATE;
            } else {
                mode = RINGER_MODE_RING;
            }
        }
        return mode;
    }

    /**
     * Any value other than 0, 1 or 2, including 3 and out-of-range numbers, selects
     * ring-and-vibrate. The silent and vibrate paths leave the vibrate setting as it was, so it
     * applies again on the next normal mode.
     */
    public void setCurrentRingMode(int mode) {
        LogUtil.d(TAG, "setCurrentRingMode ringMode = " + mode);
        if (mode == RINGER_MODE_VIBRATE) {
            setVibrateMode();
        } else if (mode == RINGER_MODE_SILENT) {
            setSilentMode();
        } else if (mode == RINGER_MODE_RING){
            setRingMode();
        } else {
            setRingAndVibrateMode();
        }
    }

    private void setRingAndVibrateMode() {
        LogUtil.d(TAG, "setNormalMode");
        audioManager.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
        setVibrateWhenRinging(true);

    }

    private void setRingMode() {
        LogUtil.d(TAG, "setNormalMode");
        audioManager.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
        setVibrateWhenRinging(false);

    }

    private void setVibrateMode() {
        LogUtil.d(TAG, "setVibrateMode");
        audioManager.setRingerMode(AudioManager.RINGER_MODE_VIBRATE);
    }

    private void setSilentMode() {
        LogUtil.d(TAG, "setSilentMode");
        audioManager.setRingerMode(AudioManager.RINGER_MODE_SILENT);
    }

    private void setVibrateWhenRinging(boolean vibrate) {
        // Writes 1 or 0, then reads the value back with a default of 0, only so it can be logged.
        Settings.System.putInt(context.getContentResolver(),
                "vibrate_when_ringing", vibrate ? 1 : 0);

        LogUtil.d(TAG, "setVibrateWhenRinging = " + Settings.System.getInt(context.getContentResolver(),
                "vibrate_when_ringing", 0));
    }

    private boolean getVibrateWhenRinging() {
        // The default of 1 means a missing setting counts as vibrate on, so the mode reads as
        // ring-and-vibrate.
        return Settings.System.getInt(context.getContentResolver(),
                "vibrate_when_ringing", 1) == 1;
    }
}
