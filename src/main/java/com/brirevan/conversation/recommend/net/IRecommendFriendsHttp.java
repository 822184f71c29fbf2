/*
 * Describes the recommended-classmate HTTP endpoints as a Retrofit service: fetching
 * recommendations, sending and agreeing to batch friend applications, and reminding a parent to
 * enable a setting. Each method posts a request bean as the body and returns an RxJava Observable
 * of the server's NetBaseResult wrapper, which callers unwrap themselves.
 */
package com.brirevan.conversation.recommend.net;

import com.brirevan.conversation.recommend.bean.AgreeApplyRequestBean;
import com.brirevan.conversation.recommend.bean.AgreeApplyResponseBean;
import com.brirevan.conversation.recommend.bean.RecommendRequestBean;
import com.brirevan.conversation.recommend.bean.RecommendResponseBean;
import com.brirevan.conversation.recommend.bean.RemindParentReq;
import com.brirevan.conversation.recommend.bean.SendApplyRequestBean;
import com.brirevan.httplib.bean.NetBaseResult;

import java.util.Map;

import retrofit2.http.Body;
import retrofit2.http.POST;

import rx.Observable;

/**
 * Retrofit generates the implementation at runtime from these annotations, so the paths here are
 * resolved against whatever base URL the caller supplied when creating the service; changing a
 * path changes only the request, not the caller.
 */
public interface IRecommendFriendsHttp {

    /**
     * 获取推荐好友列表
     *
     * @return 服务器返回
     */
    @POST("/smartwatch/watchfriend/recommendClassmate")
    Observable<NetBaseResult<RecommendResponseBean>> getRecommendFriendsData(@Body RecommendRequestBean recommendRequestBean);


    /**
     * 发送申请
     */
    @POST("/smartwatch/watchfriend/recommendClassmate/sendBatchApplication")
    Observable<NetBaseResult<Map>> sendBatchApplication(@Body SendApplyRequestBean sendApplyRequestBean);

    /**
     * 同意申请
     */
    @POST("/smartwatch/watchfriend/recommendClassmate/agreeBatchApplication")
    Observable<NetBaseResult<AgreeApplyResponseBean>> agreeBatchApplication(@Body AgreeApplyRequestBean sendApplyRequestBean);

    /**
     * 提醒家长开启显示班级功能
     */
    @POST("/watchfriend/recommendClassmate/sendSwitchRemind")
    Observable<NetBaseResult<String>> remindParentOpenFunction(@Body RemindParentReq request);
}
