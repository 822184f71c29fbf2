/*
 * Retrofit declaration of the egg-data endpoint: a POST with no body whose response is wrapped in
 * NetBaseResult and delivered as an RxJava 1 Observable.
 */
package com.brirevan.equityeffect.eggs.net.interfaces;

import com.brirevan.equityeffect.eggs.net.bean.NetWeiChatEggs;
import com.brirevan.httplib.bean.NetBaseResult;

import retrofit2.http.POST;

import rx.Observable;

public interface IWeiChatEggsHttp {
    @POST("/social-service/butterfly/getBasic")
    Observable<NetBaseResult<NetWeiChatEggs>> getBasic();
}
