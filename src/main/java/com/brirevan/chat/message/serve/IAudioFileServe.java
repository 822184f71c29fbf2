package com.brirevan.chat.message.serve;

import com.brirevan.chat.message.module.bean.AudioConfig;

import rx.Observable;

/**
 * 音频录制相关接口
 */
public interface IAudioFileServe {
    /**
     * 获取语音相关配置
     * @return
     */
    Observable<AudioConfig> getAudioConfig(String param);
}
