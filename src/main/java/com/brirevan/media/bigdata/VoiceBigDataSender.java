/*
 * Reports a client-side voice-change failure as a custom behavior event, using one fixed event
 * name and no extra parameters.
 */
package com.brirevan.media.bigdata;

import android.content.Context;

import com.brirevan.common.bigdata.BehaviorUtil;

public class VoiceBigDataSender {

    private static final String CHANGE_VOICE_ERROR = "weichat_change_voice_error";

    /**
     * 处理变声过程中客户端的异常捕捉
     *
     * @param context context上下文
     */
    public static void changeVoiceError(Context context) {
        BehaviorUtil.customEvent(context, CHANGE_VOICE_ERROR, null);
    }
}
