/*
 * Asks the gateway, through the inherited httpClient and ISocialServiceHttp, for the publishing
 * state of a social video message. It sends a loose key-value map and passes the reply through
 * HttpRxJavaCallback.
 */
package com.brirevan.chat.message.net;

import android.content.Context;

import com.brirevan.chat.message.net.bean.SocialVideoPubState;
import com.brirevan.chat.message.net.interfaces.ISocialServiceHttp;
import com.brirevan.httplib.net.BaseUrlManager;
import com.brirevan.httplib.net.HttpRxJavaCallback;
import com.brirevan.httplib.net.HttpServiceProxy;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rx.Observable;

public class SocialServiceHttpProxy extends HttpServiceProxy {

    public SocialServiceHttpProxy(Context context) {
        super(context);
    }

    public Observable<List<SocialVideoPubState>> getPubState(String watchId, long dialogId, String msgId) {
        ISocialServiceHttp socialServiceHttp = httpClient.request(BaseUrlManager.getGatewayUrl(context), ISocialServiceHttp.class);

        Map<String, Object> map = new HashMap<>();
        map.put("watchId", watchId);
        map.put("dialogId", dialogId);
        // msgIds is sent as a one-element array, so each call asks about exactly one message even
        // though a list of states comes back.
        map.put("msgIds", new String[]{msgId});

        return socialServiceHttp.getPubState(map)
                .map(new HttpRxJavaCallback());
    }
}
