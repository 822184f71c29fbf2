/*
 * Fetches the text-to-speech voice configuration by posting the given string to the main gateway
 * through IAudioFileHttp, then maps each NetBaseResult response to its AudioConfig payload with
 * HttpRxJavaCallback.
 */
package com.brirevan.chat.message.serve;

import android.content.Context;

import com.brirevan.chat.message.module.bean.AudioConfig;
import com.brirevan.httplib.net.BaseUrlManager;
import com.brirevan.httplib.net.HttpRxJavaCallback;
import com.brirevan.httplib.net.HttpServiceProxy;

import rx.Observable;

public class AudioFileHttpProxy extends HttpServiceProxy {

    public AudioFileHttpProxy(Context context) {
        super(context);
    }

    public Observable<AudioConfig> getVoiceToken(String param) {
        // The Retrofit service is built on each call for the gateway URL this context gives, and
        // the request runs only when the returned Observable is subscribed.
        return httpClient.request(BaseUrlManager.getGatewayUrl(context), IAudioFileHttp.class)
                .getAudioConfig(param)
                .map(new HttpRxJavaCallback<>());
    }
}
