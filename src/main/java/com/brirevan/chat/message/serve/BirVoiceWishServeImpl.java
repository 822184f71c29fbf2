/*
 * Implements IBirVoiceServe for the birthday voice wish flow by forwarding each of its three
 * requests to a BirVoiceHttpProxy that the constructor creates with the given context. Nothing is
 * transformed here. Each Observable comes straight from the proxy, which has already removed the
 * NetBaseResult wrapper.
 */
package com.brirevan.chat.message.serve;

import android.content.Context;

import com.brirevan.chat.message.net.bean.BirthdayWish;
import com.brirevan.chat.message.net.bean.BirthdayWishParam;
import com.brirevan.chat.message.net.bean.CensorResultParam;
import com.brirevan.chat.message.net.bean.VoiceToken;
import com.brirevan.chat.message.net.bean.VoiceTokenParam;

import rx.Observable;

/**
 * 语音录制的网络请求2
 */
public class BirVoiceWishServeImpl implements IBirVoiceServe {

    private static final String TAG = BirVoiceWishServeImpl.class.getSimpleName();
    private BirVoiceHttpProxy birVoiceHttpProxy;
    public Context context;

    public BirVoiceWishServeImpl(Context context){
        this.context = context;
        birVoiceHttpProxy = new BirVoiceHttpProxy(context);
    }

    @Override
    public Observable<VoiceToken> getVoiceToken(VoiceTokenParam param) {
        return birVoiceHttpProxy.getVoiceToken(param);
    }

    @Override
    public Observable<Integer> getCensorResult(CensorResultParam param){
        return birVoiceHttpProxy.getCensorResult(param);
    }

    @Override
    public Observable<BirthdayWish> sendBirthdayWish(BirthdayWishParam param){
        return birVoiceHttpProxy.sendBirthdayWish(param);

    }
}
