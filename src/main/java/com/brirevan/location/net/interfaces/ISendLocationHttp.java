/*
 * Retrofit declaration of the config endpoint that SendLocationProxy calls; the POST takes no body
 * parameter.
 */
package com.brirevan.location.net.interfaces;

import com.brirevan.httplib.bean.NetBaseResult;
import com.brirevan.location.bean.LocationPicture;

import retrofit2.http.POST;

import rx.Observable;

public interface ISendLocationHttp {

    /**
     * 获取发送位置图片的url
     */
    @POST("/social-service/locationshare/getConfig")
    Observable<NetBaseResult<LocationPicture>> getLocationPicUrl();
}
