package com.brirevan.media.tts;

/**
 * tts播放完成回调
 */
public interface OnTtsPlayFinishListener {

    /**
     * 开始播放tts信息的回调，关闭麦克风
     */
    void textToSpeechStartPlay();

    /**
     * 播放tts完成回调，打开麦克风和唤醒
     */
    void textToSpeechFinishPlay();

    /**
     * 下载失败回调，超时打开麦克风和唤醒
     */
    void textToSpeechDownError();

    /**
     * 播放失败回调
     */
    void textToSpeechPlayError();

    /**
     * 焦点被打断回调
     */
    void textToSpeechFocusChange();

    /**
     * tts开始下载数据回调
     */
    void textToSpeechStartDownPcm();
}
