/*
 * Wraps chat-related server calls, each built from the inherited httpClientProxy against one of
 * three bases from BaseUrlManager: the chat URL, the default URL or the gateway URL. The two
 * audio-type lookups also store each result in the DataCache singleton, keyed by account id or
 * dialog id. That cache is filled as a side effect whenever a reply flows through the returned
 * Observable.
 */
package com.brirevan.chat.message.net;

import android.content.Context;

import com.brirevan.bean.cache.DataCache;
import com.brirevan.bean.chat.AudioTypeRespond;
import com.brirevan.chat.message.net.bean.AccountDataParam;
import com.brirevan.chat.message.net.bean.AgreeApplyBody;
import com.brirevan.chat.message.net.bean.AgreeApplyDataNew;
import com.brirevan.chat.message.net.bean.DialogDataParam;
import com.brirevan.chat.message.net.bean.PushUnSupportBody;
import com.brirevan.chat.message.net.interfaces.ChatHttp;
import com.brirevan.common.base.BaseHttpServiceProxy;
import com.brirevan.data.safety.net.bean.NetSensitiveWordBean;
import com.brirevan.httplib.net.BaseUrlManager;
import com.brirevan.httplib.net.HttpRxJavaCallback;

import rx.Observable;
import rx.functions.Func1;

/**
 * 聊天代理服务
 */
public class ChatHttpProxy extends BaseHttpServiceProxy {

    public ChatHttpProxy(Context context) {
        super(context);
    }

    public Observable<AudioTypeRespond> getAccountData(AccountDataParam param) {
        return httpClientProxy.request(BaseUrlManager.getChatUrl(context), ChatHttp.class)
            .getAccountData(param)
            .map(new HttpRxJavaCallback())
            .map(new Func1<AudioTypeRespond, AudioTypeRespond>() {
                @Override
                public AudioTypeRespond call(final AudioTypeRespond audioTypeRespond) {
                    // Runs only for a reply that got through the HttpRxJavaCallback step; if that
                    // step errors, the error passes downstream and nothing is cached. The object
                    // stored is the same one then emitted to the subscriber.
                    DataCache.getInstance().putAudioTypeData(param.getAccountId(),
                            audioTypeRespond);
                    return audioTypeRespond;
                }
            });
    }

    public Observable<AudioTypeRespond> getDialogData(DialogDataParam param) {
        return httpClientProxy.request(BaseUrlManager.getChatUrl(context), ChatHttp.class)
            .getDialogData(param)
            .map(new HttpRxJavaCallback())
            .map(new Func1<AudioTypeRespond, AudioTypeRespond>() {
                @Override
                public AudioTypeRespond call(final AudioTypeRespond audioTypeRespond) {
                    // Keyed by dialog id rather than account id, through the same putAudioTypeData
                    // call that getAccountData uses.
                    DataCache.getInstance().putAudioTypeData(param.getDialogId(),
                            audioTypeRespond);
                    return audioTypeRespond;
                }
            });
    }

    public Observable<AgreeApplyDataNew> agreeApply(AgreeApplyBody param) {
        // Unlike the other methods, this one uses the default base URL and returns the service
        // Observable without the HttpRxJavaCallback step, so the caller gets AgreeApplyDataNew
        // exactly as the interface declares it.
        return httpClientProxy.request(BaseUrlManager.getDefaultUrl(context), ChatHttp.class)
                .agreeApply(param);
    }

    public Observable<String> pushUnSupport(PushUnSupportBody param) {
        return httpClientProxy.request(BaseUrlManager.getGatewayUrl(context), ChatHttp.class)
            .pushUnSupport(param)
            .map(new HttpRxJavaCallback());
    }

    /** 获取屏蔽词版本号 */
    public Observable<NetSensitiveWordBean> selectWordListVersion() {
        return httpClientProxy.request(BaseUrlManager.getGatewayUrl(context), ChatHttp.class)
                .selectWordListVersion()
                .map(new HttpRxJavaCallback());
    }
}
