/*
 * Retrofit definition of the GET /system/time call, whose reply wraps a string in NetBaseResult.
 */
package com.brirevan.common.util.servertime;

import com.brirevan.httplib.bean.NetBaseResult;

import retrofit2.http.GET;

import rx.Observable;

public interface WatchInit {

    @GET("/system/time")
    Observable<NetBaseResult<String>> getServerTime();

}
