/*
 * Declares the Retrofit endpoint that posts the given string as the request body and returns the
 * audio config inside a NetBaseResult wrapper.
 */
package com.brirevan.chat.message.serve;

import com.brirevan.chat.message.module.bean.AudioConfig;
import com.brirevan.httplib.bean.NetBaseResult;

import retrofit2.http.Body;
import retrofit2.http.POST;

import rx.Observable;

public interface IAudioFileHttp {
    /**
     * 获取语音相关配置
     *
     * @param param
     * @return
     */
    @POST("/group-chat/text2Speech/modelVoiceConfig")
    Observable<NetBaseResult<AudioConfig>> getAudioConfig(@Body String param);
}
