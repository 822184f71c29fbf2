/*
 * Retrofit endpoints for the nearby-activity service. All three are POSTs that send a request
 * body, and each reply, wrapped in NetBaseResult, is returned as an RxJava Observable. The last
 * two take voice-related parameter beans.
 */
package com.brirevan.active.nearbyactivity.net;

import com.brirevan.active.nearbyactivity.net.bean.GetNearbyActivityBody;
import com.brirevan.active.nearbyactivity.net.bean.NearbyActivityList;
import com.brirevan.active.nearbyactivity.net.bean.VoiceDownLoad;
import com.brirevan.active.nearbyactivity.net.bean.VoiceDownRequest;
import com.brirevan.active.nearbyactivity.net.bean.VoiceToken;
import com.brirevan.active.nearbyactivity.net.bean.VoiceTokenParam;
import com.brirevan.httplib.bean.NetBaseResult;

import retrofit2.http.Body;
import retrofit2.http.POST;

import rx.Observable;

/**
 * Description :http接口
 */
public interface INearbyActivityHttp {

    /**
     * Fetches the activity list. The reply's activityList key fills NearbyActivityList, and the
     * given body object is sent as the request body.
     */
    @POST("/operation-service/weChatActivity/getActivityList")
    Observable<NetBaseResult<NearbyActivityList>> getAllNearbyActivity(@Body GetNearbyActivityBody body);

    /**
     * @param param token请求参数
     * @return 返回token
     */
    @POST("/operation-service/birthdayActivityFile/voice/transfer")
    Observable<NetBaseResult<VoiceToken>> getVoiceToken(@Body VoiceTokenParam param);

    /**
     * @param param 下载参数
     * @return 返回下载url
     */
    @POST("/operation-service/birthdayActivityFile/voice/download")
    Observable<NetBaseResult<VoiceDownLoad>> getDownLoadUrl(@Body VoiceDownRequest param);

}
