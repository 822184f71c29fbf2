/*
 * Retrofit service interface for the location-share endpoints. Each method POSTs its argument as
 * the request body to a contact-service path and returns an Observable of the server's
 * NetBaseResult envelope, which LocationShareProxy unwraps. reportState, stateQuery and
 * notifyAppPushLocation share the ReportStateRequest body and the StateResultData result and
 * differ only in path.
 */
package com.brirevan.location.net.interfaces;

import com.brirevan.deal.message.bean.StateResultData;
import com.brirevan.deal.message.bean.SyncResponseBean;
import com.brirevan.httplib.bean.NetBaseResult;
import com.brirevan.location.bean.ReportStateRequest;
import com.brirevan.location.bean.SyncRequestBean;

import retrofit2.http.Body;
import retrofit2.http.POST;

import rx.Observable;

public interface ILocationShareHttp {
    /**
     * 同步服务端数据到本地
     */
    @POST("/contact-service/wechatLocation/checkState")
    Observable<NetBaseResult<SyncResponseBean>> syncServeStateToLocal(@Body SyncRequestBean requestBean);

    /**
     * 上报位置信息
     */
    @POST("/contact-service/wechatLocation/state")
    Observable<NetBaseResult<StateResultData>> reportState(@Body ReportStateRequest request);

    /**
     * 查询位置信息
     */
    @POST("/contact-service/wechatLocation/heartbeat")
    Observable<NetBaseResult<StateResultData>> stateQuery(@Body ReportStateRequest request);

    /**
     * app主动获取位置信息
     */
    @POST("/contact-service/wechatLocation/getAppLocation")
    Observable<NetBaseResult<StateResultData>> notifyAppPushLocation(@Body ReportStateRequest request);
}
