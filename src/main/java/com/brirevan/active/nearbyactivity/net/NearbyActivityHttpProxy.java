/*
 * Exposes the three nearby-activity endpoints as Observables of their unwrapped payloads. Each
 * method builds the INearbyActivityHttp service from the inherited httpClient against
 * BaseUrlManager.getTcxGatewayUrl for this context. It then calls one endpoint and maps the
 * NetBaseResult through HttpRxJavaCallback, so subscribers receive the bean itself.
 */
package com.brirevan.active.nearbyactivity.net;

import android.content.Context;

import com.brirevan.active.nearbyactivity.net.bean.GetNearbyActivityBody;
import com.brirevan.active.nearbyactivity.net.bean.NearbyActivityList;
import com.brirevan.active.nearbyactivity.net.bean.VoiceDownLoad;
import com.brirevan.active.nearbyactivity.net.bean.VoiceDownRequest;
import com.brirevan.active.nearbyactivity.net.bean.VoiceToken;
import com.brirevan.active.nearbyactivity.net.bean.VoiceTokenParam;
import com.brirevan.httplib.net.BaseUrlManager;
import com.brirevan.httplib.net.HttpRxJavaCallback;
import com.brirevan.httplib.net.HttpServiceProxy;

import rx.Observable;

public class NearbyActivityHttpProxy extends HttpServiceProxy {

    public NearbyActivityHttpProxy(Context context) {
        super(context);
    }


    /**
     * Unlike AnnouncementHttpProxy, this class extends HttpServiceProxy and uses its httpClient
     * field together with the Tcx gateway URL, not getGatewayUrl.
     */
    public Observable<NearbyActivityList> getNearbyActivityList(GetNearbyActivityBody body) {
        return httpClient.request(BaseUrlManager.getTcxGatewayUrl(context), INearbyActivityHttp.class)
                .getAllNearbyActivity(body)
                .map(new HttpRxJavaCallback());
    }

    public Observable<VoiceToken> getVoiceToken(VoiceTokenParam param) {
        return httpClient.request(BaseUrlManager.getTcxGatewayUrl(context), INearbyActivityHttp.class)
                .getVoiceToken(param)
                .map(new HttpRxJavaCallback());
    }

    public Observable<VoiceDownLoad> getVoiceDownLoad(VoiceDownRequest request) {
        return httpClient.request(BaseUrlManager.getTcxGatewayUrl(context), INearbyActivityHttp.class)
                .getDownLoadUrl(request)
                .map(new HttpRxJavaCallback());
    }

}
