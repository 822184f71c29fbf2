/*
 * Fetches the nearby-activity announcement using the HTTP client inherited from
 * BaseHttpServiceProxy.
 */
package com.brirevan.active.nearbyactivity.net;

import android.content.Context;

import com.brirevan.active.nearbyactivity.bean.AnnouncementBean;
import com.brirevan.active.nearbyactivity.interfaces.IAnnouncementHttp;
import com.brirevan.common.base.BaseHttpServiceProxy;
import com.brirevan.httplib.net.BaseUrlManager;
import com.brirevan.httplib.net.HttpRxJavaCallback;

import rx.Observable;

public class AnnouncementHttpProxy extends BaseHttpServiceProxy {

    public AnnouncementHttpProxy(Context context) {
        super(context);
    }

    /**
     * 获取附近活动的公告
     */
    public Observable<AnnouncementBean> getAnnouncement() {
        // Builds the Retrofit service against this context's gateway URL, then maps the
        // NetBaseResult through HttpRxJavaCallback so subscribers receive the bare
        // AnnouncementBean.
        return httpClientProxy.request(BaseUrlManager.getGatewayUrl(context), IAnnouncementHttp.class)
                .getAnnouncement()
                .map(new HttpRxJavaCallback());
    }

}
