/*
 * Wraps the voice-call callee check: it builds a service for the gateway URL, sends the callee id
 * in a map body, and maps the response envelope to its VoiceCallVerifyBean payload.
 */
package com.brirevan.chat.message.net.interfaces;

import android.content.Context;

import com.brirevan.chat.message.net.bean.VoiceCallVerifyBean;
import com.brirevan.httplib.net.BaseUrlManager;
import com.brirevan.httplib.net.HttpRxJavaCallback;
import com.brirevan.httplib.net.HttpServiceProxy;

import java.util.HashMap;
import java.util.Map;

import rx.Observable;

public class VoiceChatCallServiceHttpProxy extends HttpServiceProxy {

    public VoiceChatCallServiceHttpProxy(Context context) {
        super(context);
    }

    public Observable<VoiceCallVerifyBean> getVoiceChatCallState(String calleeId) {
        // A new service instance is requested on every call, using the gateway URL resolved from
        // the inherited context.
        IVerifyVoiceChatCallState iVerifyVoiceChatCallState = httpClient.request(BaseUrlManager.getGatewayUrl(context), IVerifyVoiceChatCallState.class);
        Map map = new HashMap();
        map.put("calleeId", calleeId);

        // The Observable is lazy, so the request runs only once it is subscribed.
        return iVerifyVoiceChatCallState.getVoiceChatCallState(map)
                .map(new HttpRxJavaCallback());
    }
}
