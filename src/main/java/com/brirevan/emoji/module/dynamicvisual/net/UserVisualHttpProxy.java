/*
 * Wraps the Retrofit endpoints so that callers pass a plain id and receive only the payload. Each
 * method fills a request bean and builds the service against the gateway base URL. It then maps
 * the NetBaseResult through HttpRxJavaCallback to the inner value. No scheduler is set here, so
 * the caller picks the threads.
 */
package com.brirevan.emoji.module.dynamicvisual.net;

import android.content.Context;

import com.brirevan.common.base.BaseHttpServiceProxy;
import com.brirevan.emoji.module.dynamicvisual.bean.UserVisualBean;
import com.brirevan.emoji.module.dynamicvisual.net.bean.RequestUserVisualBean;
import com.brirevan.emoji.module.dynamicvisual.net.bean.RequestVisualAnimBean;
import com.brirevan.emoji.module.dynamicvisual.net.bean.ResponseVisualAnimBean;
import com.brirevan.httplib.net.BaseUrlManager;
import com.brirevan.httplib.net.HttpRxJavaCallback;

import java.util.List;

import rx.Observable;

public class UserVisualHttpProxy extends BaseHttpServiceProxy {
    public UserVisualHttpProxy(Context context) {
        super(context);
    }

    /**
     * The request object is built on every call and is used only when the returned Observable is
     * subscribed.
     */
    public Observable<UserVisualBean> getUserStock(String openId) {
        RequestUserVisualBean request = new RequestUserVisualBean();
        request.setOpenId(openId);
        return httpClientProxy.request(BaseUrlManager.getGatewayUrl(context), IUserVisualHttp.class).getUserStock(request).map(new HttpRxJavaCallback<UserVisualBean>());
    }

    /**
     * A null watch id is passed through in the request bean as is; no check is made here.
     */
    public Observable<List<ResponseVisualAnimBean>> getTalentShowEmoticons(String watchId) {
        RequestVisualAnimBean request = new RequestVisualAnimBean();
        request.setWatchId(watchId);
        return httpClientProxy.request(BaseUrlManager.getGatewayUrl(context), IUserVisualHttp.class).getTalentShowEmoticons(request).map(new HttpRxJavaCallback<List<ResponseVisualAnimBean>>());
    }
}
