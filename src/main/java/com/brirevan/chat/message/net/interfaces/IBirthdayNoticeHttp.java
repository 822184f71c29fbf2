/*
 * Retrofit endpoints for the birthday activity: one fetches reminder information and the other
 * starts the event. Both post the same WatchParam body and return lazy RxJava Observables.
 */
package com.brirevan.chat.message.net.interfaces;

import com.brirevan.basics.conversation.bean.BirthdayInfoBean;
import com.brirevan.chat.message.net.bean.WatchParam;
import com.brirevan.httplib.bean.NetBaseResult;

import retrofit2.http.Body;
import retrofit2.http.POST;

import rx.Observable;

public interface IBirthdayNoticeHttp {

    @POST("/operation-service/birthdayActivity/birthdayRemind")
    Observable<NetBaseResult<BirthdayInfoBean>> getBirthdayNotice(
            @Body WatchParam watchParam);

    @POST("/operation-service/birthdayActivity/start")
    Observable<NetBaseResult<Integer>> startBirEvent(
            @Body WatchParam watchParam);
}
