/*
 * Retrofit declaration of the GET endpoint that returns the sensitive-word list wrapped in
 * NetBaseResult and emitted through an RxJava Observable.
 */
package com.brirevan.data.safety.net.interfaces;

import com.brirevan.data.safety.net.bean.NetSensitiveWordBean;
import com.brirevan.httplib.bean.NetBaseResult;

import retrofit2.http.GET;

import rx.Observable;

public interface ISensitiveHttp {

    @GET("/censor-service/sensitiveWord/selectWordListWithUUID")
    Observable<NetBaseResult<NetSensitiveWordBean>> selectWordList();

}
