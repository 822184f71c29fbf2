/*
 * Requests the birthday reminder by building an IBirthdayNoticeHttp service against the gateway
 * URL. It returns an Observable of the unwrapped reminder data.
 */
package com.brirevan.basics.conversation.serve;

import android.content.Context;

import com.brirevan.basics.conversation.bean.BirthdayInfoBean;
import com.brirevan.basics.conversation.serve.bean.WatchParam;
import com.brirevan.basics.conversation.serve.http.IBirthdayNoticeHttp;
import com.brirevan.httplib.net.BaseUrlManager;
import com.brirevan.httplib.net.HttpRxJavaCallback;
import com.brirevan.httplib.net.HttpServiceProxy;

import rx.Observable;

public class BirthdayNoticeHttpProxy extends HttpServiceProxy {
    public BirthdayNoticeHttpProxy(Context context) {
        super(context);
    }

    /**
     * 获取生日提醒
     * @param watchParam
     * @return
     */
    public Observable<BirthdayInfoBean> getBirthdayNotice(WatchParam watchParam) {
        // The service is requested from httpClient again on every call. HttpRxJavaCallback turns
        // the NetBaseResult wrapper declared by IBirthdayNoticeHttp into the BirthdayInfoBean the
        // caller receives.
        return httpClient.request(BaseUrlManager.getGatewayUrl(context), IBirthdayNoticeHttp.class).getBirthdayNotice(watchParam).map(new HttpRxJavaCallback<BirthdayInfoBean>());

    }
}
