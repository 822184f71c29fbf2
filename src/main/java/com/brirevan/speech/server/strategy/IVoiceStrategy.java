package com.brirevan.speech.server.strategy;

import com.brirevan.speech.resource.interfaces.ResultCallback;

/**
 * One speech recognition engine. Implementations are told apart by getStrategyType.
 */
public interface IVoiceStrategy {
    //注册事件监听
    void registerListener();

    //取消事件监听
    void unregisterListener();

    //开始识别
    void startAsr();

    //从文件开始识别
    void startFromFile(String audioPath);

    /**
     * When createNew is true, the engine is replaced instead of the session being cancelled.
     */
    void cancelAsr(boolean createNew);

    //识别出现说话停顿时,不会断开
    void enableLongPress();

    //结束识别
    void stopAsr();

    String getResultText();

    void clearResult();

    void setResultCallback(ResultCallback resultCallback);

    //开始连续录音
    void startAsrLoop();

    //结束连续录音
    void endAsrLoop();

    //初始化SDK
    void initSdk();

    void setAudioSource(int mediaSource);

    void setSampleRate(int sampleRate);

    int getStrategyType();
}
