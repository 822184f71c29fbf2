package com.brirevan.speech.resource.interfaces;

import com.brirevan.speech.RecogResult;

/**
 * description: 语言识别结果返回接口回调统一实现接口
 */

public interface ResultCallback {

    /**
     * 错误
     *
     * @param type     厂商
     * @param errorNum 错误码
     * @param msg      错误信息
     * @param bestResult 备选结果
     */
    void onAsrFinishError(int type, int errorNum, String msg, RecogResult bestResult);
    
    /**
     * 识别结果返回中间值
     *
     * @param result
     */
    void onPartialResult(String result);

    /**
     * 识别结果返回最终值
     *
     * @param result
     */
    void onFinalResult(String result);

    /**
     * 结束
     */
    void onExit();

    /**
     * 初始化成功
     */
    void onInitSdkSuccess();

    /**
     * 初始化失败
     */
    void onInitSdkFailed(String msg);
}
