/*
 * Declares the two Retrofit POST endpoints behind this feature: one returns the user's stock and
 * character data for an open id, the other returns the emoji list for a watch id. Each response is
 * wrapped in NetBaseResult and returned as an RxJava Observable.
 */
package com.brirevan.emoji.module.dynamicvisual.net;

import com.brirevan.emoji.module.dynamicvisual.bean.UserVisualBean;
import com.brirevan.emoji.module.dynamicvisual.net.bean.RequestUserVisualBean;
import com.brirevan.emoji.module.dynamicvisual.net.bean.RequestVisualAnimBean;
import com.brirevan.emoji.module.dynamicvisual.net.bean.ResponseVisualAnimBean;
import com.brirevan.httplib.bean.NetBaseResult;

import java.util.List;

import retrofit2.http.Body;
import retrofit2.http.POST;

import rx.Observable;

public interface IUserVisualHttp {
    @POST("watch-game-service/talentshow/getUserStock")
    Observable<NetBaseResult<UserVisualBean>> getUserStock(@Body RequestUserVisualBean request);

    @POST("watch-game-service/talentshow/getTalentShowEmoticons")
    Observable<NetBaseResult<List<ResponseVisualAnimBean>>> getTalentShowEmoticons(@Body RequestVisualAnimBean request);
}
