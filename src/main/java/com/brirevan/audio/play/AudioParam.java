package com.brirevan.audio.play;

/**
 * AudioTrack参数：采样率、声道配置、音频格式
 */
public class AudioParam {
    public int sampleRate;
    public int channelConfig;
    public int audioFormat;

    public AudioParam(int sampleRate, int channelConfig, int audioFormat) {
        this.sampleRate = sampleRate;
        this.channelConfig = channelConfig;
        this.audioFormat = audioFormat;
    }
}
