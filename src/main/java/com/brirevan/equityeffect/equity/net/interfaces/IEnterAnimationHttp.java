/*
 * Retrofit description of the two enter-animation endpoints, both resolved against the gateway
 * base URL that PrerogativeProxy supplies. Each returns an RxJava 1 observable of a NetBaseResult
 * wrapper.
 */
package com.brirevan.equityeffect.equity.net.interfaces;

import com.brirevan.equityeffect.equity.bean.LoadPersonalReq;
import com.brirevan.equityeffect.equity.bean.PersonalResponse;
import com.brirevan.equityeffect.equity.bean.ResourceNetResponse;
import com.brirevan.httplib.bean.NetBaseResult;

import java.util.List;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;

import rx.Observable;

public interface IEnterAnimationHttp {

    /**
     * 获取服务资源
     */
    @GET("/social-service/prerogative/getResource")
    Observable<NetBaseResult<List<ResourceNetResponse>>> getResource();

    /**
     * 加载个人数据
     */
    @POST("/social-service/prerogative/getpersonal")
    Observable<NetBaseResult<PersonalResponse>> getPersonalData(@Body LoadPersonalReq loadPersonalReq);

}
