/*
 * Fetches the warm-reminder configuration from the gateway as an RxJava Observable, binding
 * IKinReminderHttp to the gateway URL through the httpClientProxy inherited from the base class.
 */
package com.brirevan.data.safety.net;

import android.content.Context;

import com.brirevan.common.base.BaseHttpServiceProxy;
import com.brirevan.data.safety.net.bean.KindReminderResult;
import com.brirevan.data.safety.net.interfaces.IKinReminderHttp;
import com.brirevan.httplib.net.BaseUrlManager;
import com.brirevan.httplib.net.HttpRxJavaCallback;

import rx.Observable;

/**
 * @description 温馨提醒
 */

public class KinReminderHttpProxy extends BaseHttpServiceProxy {
    public KinReminderHttpProxy(Context context) {
        super(context);
    }


    public Observable<KindReminderResult> fetchKindReminder() {
        // Resolves the gateway base URL on every call, then HttpRxJavaCallback maps the
        // NetBaseResult envelope to its KindReminderResult payload.
        return httpClientProxy.request(BaseUrlManager.getGatewayUrl(context), IKinReminderHttp.class)
                .getKindReminder().map(new HttpRxJavaCallback<>());
    }
}
