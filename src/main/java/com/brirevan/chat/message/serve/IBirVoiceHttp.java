/*
 * Declares the Retrofit POST endpoints for the birthday activity: one requests a voice token, one
 * fetches the censor result, and one sends the birthday wish. Each takes its parameter bean as the
 * request body. Each returns a NetBaseResult wrapper, which BirVoiceHttpProxy unwraps before
 * callers see it.
 */
package com.brirevan.chat.message.serve;

import com.brirevan.chat.message.net.bean.BirthdayWish;
import com.brirevan.chat.message.net.bean.BirthdayWishParam;
import com.brirevan.chat.message.net.bean.CensorResultParam;
import com.brirevan.chat.message.net.bean.VoiceToken;
import com.brirevan.chat.message.net.bean.VoiceTokenParam;
import com.brirevan.httplib.bean.NetBaseResult;

import retrofit2.http.Body;
import retrofit2.http.POST;

import rx.Observable;

public interface IBirVoiceHttp {
    /**
     * 获取toke
     * @param param
     * @return
     */
    @POST("/operation-service/birthdayActivityFile/voice/transfer")
    Observable<NetBaseResult<VoiceToken>> getVoiceToken(@Body VoiceTokenParam param);

    /**
     * 获取审核结果
     * @param param
     * @return
     */
    @POST("/operation-service/birthdayActivityFile/voice/getCensorResult")
    Observable<NetBaseResult<Integer>> getCensorResult(@Body CensorResultParam param);

    /**
     * 发送生日祝福语
     * @param param
     * @return
     */
    @POST(" /operation-service/birthdayActivity/birthdayWish")
    Observable<NetBaseResult<BirthdayWish>> sendBirthdayWish(@Body BirthdayWishParam param);
}
