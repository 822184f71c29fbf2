/*
 * Package-private action and key strings for the recognizer. Four of the five actions, and
 * MODULE_ASR, equal values in VoiceConstant.BaiDuVoiceConstant; ACTION_KWS_UNLOAD exists only
 * here.
 */
package com.brirevan.speech.resource;

class Parameters {

    public static final String ACTION_START = "asr.start";
    public static final String ACTION_STOP = "asr.stop";
    public static final String ACTION_CANCEL = "asr.cancel";
    public static final String ACTION_KWS_LOAD = "asr.kws.load";
    public static final String ACTION_KWS_UNLOAD = "asr.kws.unload";

    public static final String MODULE_ASR = "asr";
    public static final String SLOT = "slot";
    public static final String WP = "wp";
}
