/*
 * Wraps profile, moment, badge, like, grade and friend-state calls. Each method picks a base from
 * BaseUrlManager (default, gateway, moment or points), builds the IPersonalInfoHttp service and
 * usually the request body, then passes the reply through HttpRxJavaCallback. Three methods wrap
 * the work in Observable.just(...).flatMap, which delays building the request until subscription,
 * so each subscription builds a fresh request from values read at that moment.
 */
package com.brirevan.chat.message.net;

import android.content.Context;

import com.brirevan.bean.init.WeiChatApp;
import com.brirevan.chat.message.net.bean.BaseRequestBean;
import com.brirevan.chat.message.net.bean.FriendState;
import com.brirevan.chat.message.net.bean.GetBadgeResponse;
import com.brirevan.chat.message.net.bean.LikeRequest;
import com.brirevan.chat.message.net.bean.PersonalGradeResultBean;
import com.brirevan.chat.message.net.bean.PersonalInfoAndLikeRuleRequest;
import com.brirevan.chat.message.net.bean.PersonalInfoAndLikeRuleResponse;
import com.brirevan.chat.message.net.bean.PersonalInfoResponse;
import com.brirevan.chat.message.net.bean.RespPersonalInfoUnite;
import com.brirevan.chat.message.net.bean.SearchMomentBody;
import com.brirevan.chat.message.net.bean.SearchMomentResponse;
import com.brirevan.chat.message.net.bean.WatchParam;
import com.brirevan.chat.message.net.interfaces.IPersonalInfoHttp;
import com.brirevan.common.base.BaseHttpServiceProxy;
import com.brirevan.httplib.net.BaseUrlManager;
import com.brirevan.httplib.net.HttpRxJavaCallback;

import java.util.List;
import java.util.Map;

import rx.Observable;

public class PersonInfoHttpProxy extends BaseHttpServiceProxy {

    public PersonInfoHttpProxy(Context context) {
        super(context);
    }

    public Observable<PersonalInfoResponse> getPersonInfo(String exwatchId) {
        // The exwatchId is the only value put into the body. This is the one method here that uses
        // the default base URL.
        BaseRequestBean body = new BaseRequestBean(exwatchId);
        return httpClientProxy.request(BaseUrlManager.getDefaultUrl(context), IPersonalInfoHttp.class)
                .getPersonalInfo(body)
                .map(new HttpRxJavaCallback());
    }

    public Observable<PersonalInfoAndLikeRuleResponse> getSignatureAndLikeRule(String watchId,
                                                                               int flat) {
        // watchId and flat go straight into the request constructor with no checks.
        PersonalInfoAndLikeRuleRequest request = new PersonalInfoAndLikeRuleRequest(watchId, flat);
        return httpClientProxy.request(BaseUrlManager.getGatewayUrl(context), IPersonalInfoHttp.class)
                .getSignatureAndLikeRule(request)
                .map(new HttpRxJavaCallback());
    }

    public Observable<SearchMomentResponse> searchMoment(String friendExwatchId, String exwatchId) {
        return Observable.just(friendExwatchId).flatMap(friendExwatchId1 -> {
                    Observable<SearchMomentResponse> observable;
                    // The body is built when the flatMap lambda runs, which happens on
                    // subscription. Both System.currentTimeMillis() readings therefore reflect
                    // subscribe time, and a second subscription sends newer timestamps.
                    SearchMomentBody searchMomentBody = new SearchMomentBody(0L, System.currentTimeMillis(), 0, 0L,
                            System.currentTimeMillis(), 1L, friendExwatchId, exwatchId);
                    observable = httpClientProxy.request(BaseUrlManager.getMomentUrl(context), IPersonalInfoHttp.class)
                            .searchMoment(searchMomentBody)
                            .map(new HttpRxJavaCallback());
                    return observable;
                });
    }

    public Observable<GetBadgeResponse> getBadge(String watchId) {
        BaseRequestBean body = new BaseRequestBean(watchId);
        return httpClientProxy.request(BaseUrlManager.getGatewayUrl(context), IPersonalInfoHttp.class)
                .getBadge(body)
                .map(new HttpRxJavaCallback());
    }

    public Observable<String> like(LikeRequest request) {
        // Because of the flatMap, the service call is created per subscription; the LikeRequest is
        // sent as given.
        return Observable.just(request).flatMap(likeRequest1 -> {
                    Observable<String> observable;
                    observable = httpClientProxy.request(BaseUrlManager.getGatewayUrl(context), IPersonalInfoHttp.class)
                            .like(likeRequest1)
                            .map(new HttpRxJavaCallback());
                    return observable;
                });
    }

    public Observable<PersonalGradeResultBean> getPersonalGradeInfo(String exwatchId, String gradeType) {
        // Uses the points base URL, and both strings go to the service method as separate
        // arguments rather than in a body.
        return httpClientProxy.request(BaseUrlManager.getPointsUrl(context), IPersonalInfoHttp.class)
                .getPersonalGradeInfo(exwatchId, gradeType)
                .map(new HttpRxJavaCallback());
    }

    //获取个人信息
    public Observable<RespPersonalInfoUnite> getPersonalInfoUnite(String friendExwatchId){
       return Observable.just(friendExwatchId).flatMap(s -> {
            // The body gets the friend's id from the constructor and the current watch id from
            // WeiChatApp. That watch id is read at subscription time because this runs inside
            // flatMap.
            BaseRequestBean bean = new BaseRequestBean(friendExwatchId);
            bean.setExwatchId(WeiChatApp.getWatchId());
            return httpClientProxy.request(BaseUrlManager.getGatewayUrl(context), IPersonalInfoHttp.class)
                    .getPersonalInfoUnite(bean)
                    .map(new HttpRxJavaCallback());
        });
    }
    //获取好友状态列表
    public Observable<Map<Integer, List<FriendState>>> getFriendState(WatchParam watchParam) {
        // Uses the inherited httpClient, whereas every other method here uses httpClientProxy. The
        // reply maps to friend states grouped under Integer keys.
        return httpClient.request(BaseUrlManager.getGatewayUrl(context), IPersonalInfoHttp.class)
                .getFriendState(watchParam)
                .map(new HttpRxJavaCallback());
    }
}
