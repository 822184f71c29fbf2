/*
 * Switches an audio parameter named WEICHAT on or off through AudioManager.setParameters. Turning
 * it off can wait first, and that wait can be moved onto the VoiceHandlerUtil background thread so
 * the caller is not blocked.
 */
package com.brirevan.media.utils;

import android.media.AudioManager;

import com.brirevan.log.LogUtil;

public class AudioHelper {

    private static final String TAG = "AudioHelper";


    public static void enableWeichatMode(AudioManager audioManager){
        LogUtil.i(TAG,"setParameterOn: PARAMETERS_ON");
        // The string is passed as-is as an audio parameter key=value pair, ended by ';'.
        audioManager.setParameters("WEICHAT=ON;");
    }

    public static void disableWeichatModeInBackground(AudioManager audioManager){
        VoiceHandlerUtil.postToBackground(() -> disableWeichatModeNow(audioManager));
    }

    private static void disableWeichatModeNow(AudioManager audioManager){
        disableWeichatModeDelayed(0,audioManager);
    }

    public static void disableWeichatModeDelayed(long delayTime,AudioManager audioManager){
        LogUtil.i(TAG,"setParameterOff: WEICHAT=OFF. delayTime: "+delayTime);
        // The sleep runs on the calling thread. An interrupt is only logged, and OFF is still sent
        // afterwards.
        if(delayTime > 0){
            try {
                Thread.sleep(delayTime);
            } catch (InterruptedException e) {
                LogUtil.e(TAG,"setParameterOff: ", e);
            }
        }
        audioManager.setParameters("WEICHAT=OFF;");
    }
}
