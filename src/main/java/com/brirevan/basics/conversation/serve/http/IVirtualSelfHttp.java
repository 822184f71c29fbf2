/*
 * Declares the two virtual avatar POST endpoints, user stock and dynamic image info, each taking
 * an OpenIdReq body and returning a NetBaseResult wrapper. Unlike the other endpoint interfaces
 * here, these paths have no leading slash, so Retrofit resolves them relative to the base URL's
 * path instead of the host root.
 */
package com.brirevan.basics.conversation.serve.http;

import com.brirevan.basics.conversation.serve.bean.OpenIdReq;
import com.brirevan.basics.conversation.serve.bean.StaticVirtualSelfBean;
import com.brirevan.basics.conversation.serve.bean.VirtualUserBean;
import com.brirevan.httplib.bean.NetBaseResult;

import java.util.List;

import retrofit2.http.Body;
import retrofit2.http.POST;

import rx.Observable;

public interface IVirtualSelfHttp {
    //获取用户库存
    @POST("watch-game-service/talentshow/getUserStock")
    Observable<NetBaseResult<VirtualUserBean>> getUserStock(@Body OpenIdReq openIdReq);
    //获取动态形象信息
    @POST("watch-game-service/treasureHunt/getsourceTalent2")
    Observable<NetBaseResult<List<StaticVirtualSelfBean>>> getSourceTalent(@Body OpenIdReq openIdReq);
}
