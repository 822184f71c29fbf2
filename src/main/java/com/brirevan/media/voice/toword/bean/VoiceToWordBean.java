package com.brirevan.media.voice.toword.bean;

import com.brirevan.media.voice.toword.VoiceToWordServe;

/**
 * 待识别的语音转文字任务
 */
public class VoiceToWordBean {
    private String voicePath;
    private VoiceToWordServe.VoiceToWordListener voiceToWordListener;

    public VoiceToWordBean(String voicePath, VoiceToWordServe.VoiceToWordListener voiceToWordListener) {
        this.voicePath = voicePath;
        this.voiceToWordListener = voiceToWordListener;
    }

    public String getVoicePath() {
        return voicePath;
    }

    public VoiceToWordServe.VoiceToWordListener getVoiceToWordListener() {
        return voiceToWordListener;
    }
}
