/*
 * Sends the birthday activity requests for a voice token, a censor result and a birthday wish to
 * the gateway from BaseUrlManager.getTcxGatewayUrl. Each method builds the IBirVoiceHttp service
 * for that URL and context, calls one endpoint, and maps the NetBaseResult wrapper to its payload
 * with HttpRxJavaCallback. Callers therefore receive a VoiceToken, an Integer or a BirthdayWish
 * directly. No request is sent until the returned Observable is subscribed.
 */
package com.brirevan.chat.message.serve;

import android.content.Context;

import com.brirevan.chat.message.net.bean.BirthdayWish;
import com.brirevan.chat.message.net.bean.BirthdayWishParam;
import com.brirevan.chat.message.net.bean.CensorResultParam;
import com.brirevan.chat.message.net.bean.VoiceToken;
import com.brirevan.chat.message.net.bean.VoiceTokenParam;
import com.brirevan.httplib.net.BaseUrlManager;
import com.brirevan.httplib.net.HttpRxJavaCallback;
import com.brirevan.httplib.net.HttpServiceProxy;

import rx.Observable;

public class BirVoiceHttpProxy extends HttpServiceProxy {

    public BirVoiceHttpProxy(Context context) {
        super(context);
    }

    public Observable<VoiceToken> getVoiceToken(VoiceTokenParam param) {
        return httpClient.request(BaseUrlManager.getTcxGatewayUrl(context), IBirVoiceHttp.class)
                .getVoiceToken(param)
                .map(new HttpRxJavaCallback<>());
    }

    /**
     * The censor result comes back as a bare Integer, so callers must read its meaning from the
     * value alone.
     */
    public Observable<Integer> getCensorResult(CensorResultParam param){
        return httpClient.request(BaseUrlManager.getTcxGatewayUrl(context), IBirVoiceHttp.class)
                .getCensorResult(param)
                .map(new HttpRxJavaCallback<>());
    }

    public Observable<BirthdayWish> sendBirthdayWish(BirthdayWishParam param){
        return httpClient.request(BaseUrlManager.getTcxGatewayUrl(context), IBirVoiceHttp.class)
                .sendBirthdayWish(param)
                .map(new HttpRxJavaCallback<>());
    }
}
