/*
 * Declares one Retrofit GET whose NetBaseResult payload is an untyped Object.
 */
package com.brirevan.deal.message.net.interfaces;

import com.brirevan.httplib.bean.NetBaseResult;

import retrofit2.http.GET;

import rx.Observable;

public interface INetMonitorHttp {
    /**
     * No leading slash, so Retrofit resolves this relative to the base URL's path.
     */
    @GET("smartwatch/constant/test")
    Observable<NetBaseResult<Object>> serverVersion();
}
