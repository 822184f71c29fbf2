package com.brirevan.speech.resource;

/**
 * description: 语言识别结果回调
 */

public interface AsrResultListener {

    /**
     * 识别结果返回中间值
     * @param result
     */
    void onPartialResult(String result);

    /**
     * 识别结果返回最终值
     * @param result
     */
    void onFinalResult(String result);

    /**
     * 结束
     */
    void onExit();
}
