/*
 * Fetches engine parameters from the gateway: it builds the IVivoInfoHttp service against the URL
 * from BaseUrlManager.getGatewayUrl, calls getVivoParams and maps the response through
 * HttpRxJavaCallback, yielding an Observable of VivoRequestInfo.
 */
package com.brirevan.speech.server.net;

import android.content.Context;

import com.brirevan.httplib.net.BaseUrlManager;
import com.brirevan.httplib.net.HttpRxJavaCallback;
import com.brirevan.httplib.net.HttpServiceProxy;
import com.brirevan.speech.server.net.bean.VivoRequestInfo;
import com.brirevan.speech.server.net.interfaces.IVivoInfoHttp;

import rx.Observable;

/**
 * Description : Vivo信息HTTP请求代理
 *
 */
public class VivoInfoHttpProxy extends HttpServiceProxy {
    public VivoInfoHttpProxy(Context context) {
        super(context);
    }

    /**
     * 获取VIVO引擎信息
     */
    public Observable<VivoRequestInfo> fetchVivoInfo() {
        return httpClient.request(BaseUrlManager.getGatewayUrl(context), IVivoInfoHttp.class)
                .getVivoParams()
                .map(new HttpRxJavaCallback());
    }
}
