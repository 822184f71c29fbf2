/*
 * Retrofit declaration of the GET endpoint that returns the warm-reminder configuration wrapped in
 * NetBaseResult and emitted through an RxJava Observable.
 */
package com.brirevan.data.safety.net.interfaces;

import com.brirevan.data.safety.net.bean.KindReminderResult;
import com.brirevan.httplib.bean.NetBaseResult;

import retrofit2.http.GET;

import rx.Observable;

/**
 * @description 温馨提醒
 */

public interface IKinReminderHttp {

    @GET("/social-service/warmReminder/getWarmReminderConfig")
    Observable<NetBaseResult<KindReminderResult>> getKindReminder();
}
