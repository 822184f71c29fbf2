/*
 * Requests the egg data from the gateway. It resolves the gateway base URL from the context and
 * builds the Retrofit interface through the inherited httpClient. It then maps each NetBaseResult
 * wrapper to its NetWeiChatEggs payload with HttpRxJavaCallback.
 */
package com.brirevan.equityeffect.eggs.net;

import android.content.Context;

import com.brirevan.equityeffect.eggs.net.bean.NetWeiChatEggs;
import com.brirevan.equityeffect.eggs.net.interfaces.IWeiChatEggsHttp;
import com.brirevan.httplib.net.BaseUrlManager;
import com.brirevan.httplib.net.HttpRxJavaCallback;
import com.brirevan.httplib.net.HttpServiceProxy;

import rx.Observable;

public class WeiChatEggsHttpProxy extends HttpServiceProxy {

    public WeiChatEggsHttpProxy(Context context) {
        super(context);
    }

    /**
     * 获取彩蛋数据
     */
    public Observable<NetWeiChatEggs> getBasicEggs() {
        String url = BaseUrlManager.getGatewayUrl(context);
        // The base URL is looked up again on every call rather than kept in a field, so each
        // request uses whatever getGatewayUrl returns at that moment.
        IWeiChatEggsHttp http = httpClient.request(url, IWeiChatEggsHttp.class);
        return http.getBasic()
                .map(new HttpRxJavaCallback<NetWeiChatEggs>());
    }


}
