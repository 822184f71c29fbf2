/*
 * Shared string keys, action names and numeric codes for configuring recognition engines and
 * reading their results. Nested interfaces group the engine action names, the result keys with
 * user-facing messages, and the service package names. The top level holds parameter keys, decoder
 * and byte modes, and message codes.
 */
package com.brirevan.speech.resource;

/**
 * description: 语音语义识别相关参数配置的一些相关的公共变量
 */

public interface VoiceConstant {
    /**
     * Action strings for the BaiDu engine; the start, stop, cancel and kws.load values equal those
     * in Parameters.
     */
    interface BaiDuVoiceConstant {
        String ACTION_START = "asr.start";
        String ACTION_STOP = "asr.stop";
        String ACTION_CANCEL = "asr.cancel";
        String ACTION_EXIT = "asr.exit";
        String ACTION_FINISH = "asr.finish";
        String ACTION_PARTIAL = "asr.partial";
        String ACTION_KWS_LOAD = "asr.kws.load";
        String MODULE_ASR_KEY = "asr";
    }

    interface StringConstant{
        String LOG_PREFIX = "asr - ";
        /**
         * RESULT_TYPE_KEY is paired with one of the two values below, FINAL_RESULT_VALUE or
         * PARTIAL_RESULT_VALUE.
         */
        String BEST_RESULT_KEY = "best_result";
        String RESULT_TYPE_KEY = "result_type";
        String FINAL_RESULT_VALUE = "final_result";
        String PARTIAL_RESULT_VALUE = "partial_result";
        String ENGINE_INIT_BUSY_MESSAGE = "识别引擎初始化中，请稍后重试";
        String REQUEST_PARAMS_ERROR_MESSAGE = "requestVivoParams error";
        String VIVO_INIT_FAILED_MESSAGE = "vivo sdk init failed";
    }

    int DECODER_MODE_NONE = 0;
    int DECODER_MODE_ONLINE = 1;
    int DECODER_MODE_OFFLINE = 2;

    /**
     * Values for DEC_TYPE_KEY, matching the main (DEFAULT) and alternate (ALTERNATE) decoders
     * named in its comment.
     */
    int DEC_TYPE_DEFAULT = 0;
    int DEC_TYPE_ALTERNATE = 1;

    String SEARCH_KEY = "search";
    String VAD_ENDPOINT_TIMEOUT_KEY = "vad.endpoint-timeout";

    String DECODER_OFFLINE_DISABLE_PV_KEY = "decoder-offline.disable-pv";

    /**
     * license文件路径
     */
    String LICENSE_FILE_PATH = "license-file-path";
    String PID = "pid";


    /**
     * 模型路径
     */
    String ASR_BASE_FILE_PATH_KEY = "asr-base-file-path";

    /**
     * These message codes are distinct but not in declared order, so compare them by name and
     * never test them as a range.
     */
    int MSG_INIT_SUCCESS = 597;
    int MSG_INIT_FAILED = 593;
    int MSG_RESULT = 599;
    int MSG_ERROR = 598;
    int MSG_EXIT = 600;

    String AUTH_KEY = "auth";
    String DECODER_SERVER_AUTH_KEY = "decoder-server.auth";
    /**
     * 输入音频
     */
    String INFILE_KEY = "infile";

    String ACCEPT_AUDIO_VOLUME_KEY = "accept-audio-volume";

    String ASR_SERVICE_ACTION = "com.brirevan.speech.asrservice";

    /**
     * 选拼识别，采用主解码器（DEFAULT)、正向解码器(ALTERNATE）
     */
    String DEC_TYPE_KEY = "dec-type";
    String BASIC_DEC_TYPE_KEY = "basic.dec-type";

    String DECODER_SERVER_URL_KEY = "decoder-server.url";
    String URL_KEY = "url";
    String DECODER_KEY = "decoder";
    String BASIC_DECODER_KEY = "basic.decoder";

    /**
     * XTC扩展参数
     */
    String PROP_KEY = "prop";

    /**
     * 选拼识别，智能标点，打开、关闭
     */
    String PUNCTUATION_MODE_KEY = "punctuation-mode";

    /**
     * Byte modes run from 0 to 3; modes 1 to 3 share their NLU, MAP and BOX names with the package
     * constants below, and the Cantonese package has no matching mode.
     */
    byte BYTE_MODE_NONE = 0;
    byte BYTE_MODE_NLU = 1;
    byte BYTE_MODE_MAP = 2;
    byte BYTE_MODE_BOX = 3;

    /**
     * 离线授权码文件
     */
    String KEY_NAME =  "key";

    String BAIDU_NLU_PACKAGE = "com.baidu.input_nlu";
    String BAIDU_MAP_NLU_PACKAGE = "com.baidu.input_map_nlu";
    String BAIDU_BOX_NLU_PACKAGE = "com.baidu.input_box_nlu";
    String BAIDU_CANTONESE_PACKAGE = "com.baidu.input_cantonese";


    String VAD_KEY = "vad";

    String INPUT_KEY = "input";

    String TOUCH_KEY = "touch";

    String MFE_KEY = "mfe";

    String MODEL_VAD_KEY = "model-vad";

    String BASIC_SMART_FINISH_KEY = "basic.smart-finish";

    /**
     * 服务包名
     */
    interface ServicePackageName {
        //语音 接口服务
        String SPEECH_PACKAGE = "com.brirevan.speech";

        //通信库 包名
        String XTCIME_PACKAGE = "com.baidu.input.xtcime";
    }
}
