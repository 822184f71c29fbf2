/*
 * Exposes the server-time call as an Observable<String>. It builds the WatchInit client for
 * BaseUrlManager's default URL through the inherited httpClientProxy and maps the NetBaseResult
 * reply with HttpRxJavaCallback.
 */
package com.brirevan.common.util.servertime;

import android.content.Context;

import com.brirevan.common.base.BaseHttpServiceProxy;
import com.brirevan.httplib.net.BaseUrlManager;
import com.brirevan.httplib.net.HttpRxJavaCallback;

import rx.Observable;

public class WatchInitHttpServiceProxy extends BaseHttpServiceProxy {

    public WatchInitHttpServiceProxy(Context context) {
        super(context);
    }

    public Observable<String> getServerTime() {
        return Observable.just(false)
                .flatMap(useIp -> {
                    return httpClientProxy.request(
                            BaseUrlManager.getDefaultUrl(context),
                            WatchInit.class)
                            .getServerTime().map(new HttpRxJavaCallback<>());
                });

    }
}
