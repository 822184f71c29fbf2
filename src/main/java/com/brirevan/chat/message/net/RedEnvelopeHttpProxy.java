/*
 * Wraps the red-envelope steps on the gateway base URL: init, send, grab, open, detail lookup and
 * marking pocket money as read. Each call builds IRedEnvelopeHttp from the inherited
 * httpClientProxy. Init, send, detail and the read upload pass the reply through
 * HttpRxJavaCallback, while grab and open return the service Observable as-is, so callers receive
 * the whole NetBaseResult.
 */
package com.brirevan.chat.message.net;

import android.content.Context;

import com.brirevan.chat.message.net.bean.redenvelope.RedEnvelopeDetail;
import com.brirevan.chat.message.net.bean.redenvelope.RedEnvelopeGrabResult;
import com.brirevan.chat.message.net.bean.redenvelope.RedEnvelopeInitParam;
import com.brirevan.chat.message.net.bean.redenvelope.RedEnvelopeInitResult;
import com.brirevan.chat.message.net.bean.redenvelope.RedEnvelopeOpenResult;
import com.brirevan.chat.message.net.bean.redenvelope.RedEnvelopeParam;
import com.brirevan.chat.message.net.bean.redenvelope.RedEnvelopePocketMoneyHasReadParam;
import com.brirevan.chat.message.net.bean.redenvelope.RedEnvelopeSendParam;
import com.brirevan.chat.message.net.bean.redenvelope.RedEnvelopeSendResponse;
import com.brirevan.chat.message.net.interfaces.IRedEnvelopeHttp;
import com.brirevan.common.base.BaseHttpServiceProxy;
import com.brirevan.httplib.bean.NetBaseResult;
import com.brirevan.httplib.net.BaseUrlManager;
import com.brirevan.httplib.net.HttpRxJavaCallback;

import rx.Observable;

/**
 * 红包接口代理
 */
public class RedEnvelopeHttpProxy extends BaseHttpServiceProxy {

    public RedEnvelopeHttpProxy(Context context) {
        super(context);
    }

    public Observable<RedEnvelopeInitResult> initRedEnvelope(RedEnvelopeInitParam param) {
        return httpClientProxy.request(BaseUrlManager.getGatewayUrl(context), IRedEnvelopeHttp.class)
                .initRedEnvelope(param)
                .map(new HttpRxJavaCallback());
    }

    public Observable<RedEnvelopeSendResponse> sendRedEnvelope(RedEnvelopeSendParam param) {
        return httpClientProxy.request(BaseUrlManager.getGatewayUrl(context), IRedEnvelopeHttp.class)
                .sendRedEnvelope(param)
                .map(new HttpRxJavaCallback());
    }

    public Observable<NetBaseResult<RedEnvelopeGrabResult>> grabRedEnvelope(RedEnvelopeParam param) {
        // The flatMap defers creating the service call until subscription. No HttpRxJavaCallback
        // step is applied, so the emitted item is the full NetBaseResult<RedEnvelopeGrabResult>.
        return Observable.just(param).flatMap(redEnvelopeParam -> {
            Observable<NetBaseResult<RedEnvelopeGrabResult>> observable;
            observable = httpClientProxy.request(BaseUrlManager.getGatewayUrl(context), IRedEnvelopeHttp.class)
                    .grabRedEnvelope(redEnvelopeParam);

            return observable;
        });
    }

    /**
     * Handles NetBaseResult the same way as grabRedEnvelope, but calls the interface directly
     * instead of going through Observable.just.
     */
    public Observable<NetBaseResult<RedEnvelopeOpenResult>> dismantlingRedEnvelope(RedEnvelopeParam param) {
        // Because the request is built at call time here, the base URL is resolved when this
        // method runs, not when the Observable is subscribed.
        return httpClientProxy.request(BaseUrlManager.getGatewayUrl(context), IRedEnvelopeHttp.class)
                .dismantlingRedEnvelope(param);
    }

    public Observable<RedEnvelopeDetail> getRedEnvelopeDetail(RedEnvelopeParam param) {
        // Passes through HttpRxJavaCallback, so callers get a RedEnvelopeDetail rather than a
        // NetBaseResult wrapper.
        return httpClientProxy.request(BaseUrlManager.getGatewayUrl(context), IRedEnvelopeHttp.class)
                .getRedEnvelopeDetail(param)
                .map(new HttpRxJavaCallback());
    }

    /**
     * The returned Observable is a raw type, so callers get no compile-time element type for
     * whatever HttpRxJavaCallback emits.
     */
    public Observable uploadReadRedEnvelopePocketMoney(RedEnvelopePocketMoneyHasReadParam param) {
        return httpClientProxy.request(BaseUrlManager.getGatewayUrl(context), IRedEnvelopeHttp.class)
                .uploadReadRedEnvelopePocketMoney(param)
                .map(new HttpRxJavaCallback());
    }


}
