package com.brirevan.media.voice.toword.interfaces;

import com.brirevan.media.voice.toword.VoiceToWordServe;

/**
 * 语音转文字服务
 */
public interface IVoiceToWordServe {

    /**
     * 开始语音转文字任务
     */
    void startVoiceToWord(String voicePath, VoiceToWordServe.VoiceToWordListener listener);

    /**
     * 停止语音转文字
     */
    void stopVoiceToWord();
}
