/*
 * Wraps the recommended-friends Retrofit service so callers get plain payload Observables instead
 * of NetBaseResult wrappers. Each method builds the service against the default base URL for the
 * stored context, calls one endpoint, and maps the result through HttpRxJavaCallback to extract
 * the payload. The remind call differs in building its own request from the current watch id.
 */
package com.brirevan.conversation.recommend.net;

import android.content.Context;

import com.brirevan.bean.init.WeiChatApp;
import com.brirevan.conversation.recommend.bean.AgreeApplyRequestBean;
import com.brirevan.conversation.recommend.bean.AgreeApplyResponseBean;
import com.brirevan.conversation.recommend.bean.RecommendRequestBean;
import com.brirevan.conversation.recommend.bean.RecommendResponseBean;
import com.brirevan.conversation.recommend.bean.RemindParentReq;
import com.brirevan.conversation.recommend.bean.SendApplyRequestBean;
import com.brirevan.httplib.net.BaseUrlManager;
import com.brirevan.httplib.net.HttpRxJavaCallback;
import com.brirevan.httplib.net.HttpServiceProxy;

import java.util.Map;

import rx.Observable;

/**
 * 添加好友
 */
public class RecommendFriendsProxy extends HttpServiceProxy {

    /**
     * The superclass keeps the context and provides the httpClient that every method below reads.
     */
    public RecommendFriendsProxy(Context context) {
        super(context);
    }

    /**
     * 获取推荐的好友列表
     */
    public Observable<RecommendResponseBean> getRecommendFriendsData(RecommendRequestBean recommendRequestBean) {
        // The service is created on every call, so the base URL is looked up again for each
        // request rather than fixed when the proxy is built.
        return httpClient.request(BaseUrlManager.getDefaultUrl(context), IRecommendFriendsHttp.class)
                .getRecommendFriendsData(recommendRequestBean)
                .map(new HttpRxJavaCallback<RecommendResponseBean>());
    }

    /**
     * 发送申请
     */
    public Observable<Map> sendBatchApplication(SendApplyRequestBean sendApplyRequestBean) {
        return httpClient.request(BaseUrlManager.getDefaultUrl(context), IRecommendFriendsHttp.class)
                .sendBatchApplication(sendApplyRequestBean)
                .map(new HttpRxJavaCallback<Map>());
    }

    /**
     * 同意申请
     */
    public Observable<AgreeApplyResponseBean> agreeBatchApplication(AgreeApplyRequestBean sendApplyRequestBean) {
        return httpClient.request(BaseUrlManager.getDefaultUrl(context), IRecommendFriendsHttp.class)
                .agreeBatchApplication(sendApplyRequestBean)
                .map(new HttpRxJavaCallback<AgreeApplyResponseBean>());
    }


    /**
     * 提醒家长开启功能
     */
    public Observable<String> remindParentOpenFunction() {
        // Unlike the other methods this takes no request bean: it assembles the body itself.
        IRecommendFriendsHttp iRecommendFriendsHttp = httpClient.request(BaseUrlManager.getDefaultUrl(context), IRecommendFriendsHttp.class);
        RemindParentReq req = new RemindParentReq();
        // The watch id is read from global app state when the method runs, so it reflects the
        // watch selected at that moment.
        req.setWatchId(WeiChatApp.getWatchId());
        return iRecommendFriendsHttp.remindParentOpenFunction(req).map(new HttpRxJavaCallback<String>());
    }
}
