/*
 * Fetches the send-location picture configuration from the gateway as an Observable and unwraps
 * the NetBaseResult payload with HttpRxJavaCallback. The request has no body, and the caller must
 * subscribe for it to run.
 */
package com.brirevan.location.net;

import android.content.Context;

import com.brirevan.common.base.BaseHttpServiceProxy;
import com.brirevan.httplib.net.BaseUrlManager;
import com.brirevan.httplib.net.HttpRxJavaCallback;
import com.brirevan.location.bean.LocationPicture;
import com.brirevan.location.net.interfaces.ISendLocationHttp;

import rx.Observable;

public class SendLocationProxy extends BaseHttpServiceProxy {

    public SendLocationProxy(Context context) {
        super(context);
    }

    /**
     * 获取发送位置图片的url
     */
    public Observable<LocationPicture> getLocationPicUrl() {
        // A client for the current gateway URL is requested on each call rather than stored.
        return httpClientProxy.request(BaseUrlManager.getGatewayUrl(context), ISendLocationHttp.class)
                .getLocationPicUrl()
                .map(new HttpRxJavaCallback<>());
    }
}
