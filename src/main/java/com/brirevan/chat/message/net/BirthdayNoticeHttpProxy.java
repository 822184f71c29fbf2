/*
 * Wraps two birthday-notice calls to the base URL from BaseUrlManager.getTcxGatewayUrl. Each call
 * builds the IBirthdayNoticeHttp service from the inherited httpClient, sends the WatchParam
 * unchanged and passes the reply through HttpRxJavaCallback to get the typed result.
 */
package com.brirevan.chat.message.net;

import android.content.Context;

import com.brirevan.basics.conversation.bean.BirthdayInfoBean;
import com.brirevan.chat.message.net.bean.WatchParam;
import com.brirevan.chat.message.net.interfaces.IBirthdayNoticeHttp;
import com.brirevan.httplib.net.BaseUrlManager;
import com.brirevan.httplib.net.HttpRxJavaCallback;
import com.brirevan.httplib.net.HttpServiceProxy;

import rx.Observable;

public class BirthdayNoticeHttpProxy extends HttpServiceProxy {

    public BirthdayNoticeHttpProxy(Context context) {
        super(context);
    }

    public Observable<BirthdayInfoBean> getBirthdayNotice(WatchParam timeLineParam) {
        return httpClient.request(BaseUrlManager.getTcxGatewayUrl(context), IBirthdayNoticeHttp.class)
                .getBirthdayNotice(timeLineParam)
                .map(new HttpRxJavaCallback());
    }

    /**
     * Uses the same base URL and client as getBirthdayNotice, but the typed result here is an
     * Integer.
     */
    public Observable<Integer> startBirEvent(WatchParam watchParam) {
        return httpClient.request(BaseUrlManager.getTcxGatewayUrl(context), IBirthdayNoticeHttp.class)
                .startBirEvent(watchParam)
                .map(new HttpRxJavaCallback());
    }

}
