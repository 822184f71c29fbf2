/*
 * Declares the POST endpoint for the latest friends-and-family circle details. The GetMomentReq
 * body is sent, and the reply comes back wrapped in NetBaseResult for OSWeiChatHttpProxy to
 * unwrap.
 */
package com.brirevan.basics.conversation.serve.http;

import com.brirevan.basics.conversation.serve.bean.GetMomentReq;
import com.brirevan.bean.dao.MomentDetails;
import com.brirevan.httplib.bean.NetBaseResult;

import retrofit2.http.Body;
import retrofit2.http.POST;

import rx.Observable;

public interface IOSWeiChatHttp {
    //获取最新亲友圈信息
    @POST("/moment/getOsWallerPaper")
    Observable<NetBaseResult<MomentDetails>> getMomentNewDetails(@Body GetMomentReq getMomentReq);

}
