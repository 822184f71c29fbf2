// Stand-in for the Baidu Speech SDK's SpeechConstant (no Baidu SDK is served here): the event names.
package com.baidu.speech.asr;

public class SpeechConstant {

    public static final String CALLBACK_EVENT_ASR_PARTIAL = "asr.partial";

    public static final String CALLBACK_EVENT_ASR_FINISH = "asr.finish";

    public static final String CALLBACK_EVENT_ASR_EXIT = "asr.exit";

    public static final String CALLBACK_EVENT_ASR_ERROR = "asr.error";
}
