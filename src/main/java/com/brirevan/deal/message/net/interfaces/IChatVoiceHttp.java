/*
 * Declares one Retrofit POST that sends a VoiceTokenParam body and yields an upload token wrapped
 * in NetBaseResult, as an RxJava 1 Observable.
 */
package com.brirevan.deal.message.net.interfaces;

import com.brirevan.deal.message.net.bean.VoiceTokenParam;
import com.brirevan.deal.message.net.bean.VoiceTokenVo;
import com.brirevan.httplib.bean.NetBaseResult;

import retrofit2.http.Body;
import retrofit2.http.POST;

import rx.Observable;

public interface IChatVoiceHttp {

    @POST("/cloud-storage-api/common/getUploadToken")
    Observable<NetBaseResult<VoiceTokenVo>> getCommonUploadToken(@Body VoiceTokenParam voiceTokenParam);
}
