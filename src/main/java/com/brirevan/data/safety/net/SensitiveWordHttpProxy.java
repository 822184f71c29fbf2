/*
 * Fetches the sensitive-word list from the gateway as an RxJava Observable, binding ISensitiveHttp
 * to the gateway URL through the inherited httpClientProxy.
 */
package com.brirevan.data.safety.net;

import android.content.Context;

import com.brirevan.common.base.BaseHttpServiceProxy;
import com.brirevan.data.safety.net.bean.NetSensitiveWordBean;
import com.brirevan.data.safety.net.interfaces.ISensitiveHttp;
import com.brirevan.httplib.net.BaseUrlManager;
import com.brirevan.httplib.net.HttpRxJavaCallback;

import rx.Observable;

public class SensitiveWordHttpProxy extends BaseHttpServiceProxy {
    public SensitiveWordHttpProxy(Context context) {
        super(context);
    }

    public Observable<NetSensitiveWordBean> fetchSensitiveWordList() {
        // HttpRxJavaCallback maps the NetBaseResult envelope returned by selectWordList to its
        // NetSensitiveWordBean payload, and the request runs only once the Observable is
        // subscribed.
        return httpClientProxy.request(BaseUrlManager.getGatewayUrl(context), ISensitiveHttp.class)
                .selectWordList().map(new HttpRxJavaCallback<>());
    }
}
