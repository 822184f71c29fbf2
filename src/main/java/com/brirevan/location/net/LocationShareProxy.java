/*
 * Wraps the location-share endpoints declared in ILocationShareHttp as RxJava Observables. Each
 * method resolves the gateway base URL from the stored context, gets a client for the interface
 * from httpClientProxy, calls one endpoint, and maps the NetBaseResult envelope down to its
 * payload through HttpRxJavaCallback. The methods share only the inherited proxy and context. None
 * of them subscribes, so the caller decides when the request runs and on which thread.
 */
package com.brirevan.location.net;

import android.content.Context;

import com.brirevan.common.base.BaseHttpServiceProxy;
import com.brirevan.deal.message.bean.StateResultData;
import com.brirevan.deal.message.bean.SyncResponseBean;
import com.brirevan.httplib.net.BaseUrlManager;
import com.brirevan.httplib.net.HttpRxJavaCallback;
import com.brirevan.location.bean.ReportStateRequest;
import com.brirevan.location.bean.SyncRequestBean;
import com.brirevan.location.net.interfaces.ILocationShareHttp;

import rx.Observable;

/**
 * 地图分享业务逻辑类
 *
 */
public class LocationShareProxy extends BaseHttpServiceProxy {

    public LocationShareProxy(Context context) {
        super(context);
    }

    /**
     * Posts to the checkState endpoint and yields the server-side session state that the caller
     * syncs into local data.
     */
    public Observable<SyncResponseBean> syncServeStateToLocal(SyncRequestBean requestBean) {
        return httpClientProxy.request(BaseUrlManager.getGatewayUrl(context), ILocationShareHttp.class)
                .syncServeStateToLocal(requestBean)
                .map(new HttpRxJavaCallback<>());
    }

    /**
     * 上报位置信息
     */
    public Observable<StateResultData> reportState(ReportStateRequest request) {
        // The base URL is looked up on every call, so a change to the gateway URL applies to the
        // next request.
        return httpClientProxy.request(BaseUrlManager.getGatewayUrl(context), ILocationShareHttp.class)
                .reportState(request)
                .map(new HttpRxJavaCallback<>());
    }

    /**
     * 查询位置信息
     */
    public Observable<StateResultData> stateQuery(ReportStateRequest request) {
        // Sends the same request type as reportState, but to the heartbeat endpoint.
        return httpClientProxy.request(BaseUrlManager.getGatewayUrl(context), ILocationShareHttp.class)
                .stateQuery(request)
                .map(new HttpRxJavaCallback<>());
    }

    /**
     * app主动获取位置信息
     */
    public Observable<StateResultData> notifyAppPushLocation(ReportStateRequest request) {
        // Posts to the getAppLocation endpoint with the same request and result types as the two
        // methods above.
        return httpClientProxy.request(BaseUrlManager.getGatewayUrl(context), ILocationShareHttp.class)
                .notifyAppPushLocation(request)
                .map(new HttpRxJavaCallback<>());
    }

}
