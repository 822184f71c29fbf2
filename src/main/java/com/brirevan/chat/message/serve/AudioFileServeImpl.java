/*
 * Implements IAudioFileServe by passing each config request to an AudioFileHttpProxy that the
 * constructor creates once with the same context. The Observable it returns is the proxy's,
 * unchanged.
 */
package com.brirevan.chat.message.serve;

import android.content.Context;

import com.brirevan.chat.message.module.bean.AudioConfig;

import rx.Observable;

/**
 * 语音录制的网络请求
 */
public class AudioFileServeImpl implements IAudioFileServe {

    private static final String TAG = AudioFileServeImpl.class.getSimpleName();
    private AudioFileHttpProxy audioFileHttpProxy;
    public Context context;

    public AudioFileServeImpl(Context context){
        this.context = context;
        audioFileHttpProxy = new AudioFileHttpProxy(context);
    }

    @Override
    public Observable<AudioConfig> getAudioConfig(String param) {
        return audioFileHttpProxy.getVoiceToken(param);
    }
}
