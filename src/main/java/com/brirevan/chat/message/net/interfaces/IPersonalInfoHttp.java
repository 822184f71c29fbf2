package com.brirevan.chat.message.net.interfaces;

import com.brirevan.chat.message.net.bean.BaseRequestBean;
import com.brirevan.chat.message.net.bean.FriendState;
import com.brirevan.chat.message.net.bean.GetBadgeResponse;
import com.brirevan.chat.message.net.bean.LikeRequest;
import com.brirevan.chat.message.net.bean.PersonalGradeResultBean;
import com.brirevan.chat.message.net.bean.PersonalInfoAndLikeRuleRequest;
import com.brirevan.chat.message.net.bean.PersonalInfoAndLikeRuleResponse;
import com.brirevan.chat.message.net.bean.PersonalInfoResponse;
import com.brirevan.chat.message.net.bean.RespPersonalInfoUnite;
import com.brirevan.chat.message.net.bean.SearchMomentBody;
import com.brirevan.chat.message.net.bean.SearchMomentResponse;
import com.brirevan.chat.message.net.bean.WatchParam;
import com.brirevan.httplib.bean.NetBaseResult;

import java.util.List;
import java.util.Map;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

import rx.Observable;

/**
 * 个人中心接口
 */
public interface IPersonalInfoHttp {

    /**
     * 个人资料（天才号、生日、性别、积分、等级）
     */
    @POST("/social-service/personal/info")
    Observable<NetBaseResult<PersonalInfoResponse>> getPersonalInfo(@Body BaseRequestBean param);

    /**
     * 个性签名与点赞规则
     */
    @POST("/social-service/personal/signatureAndLikeRule")
    Observable<NetBaseResult<PersonalInfoAndLikeRuleResponse>> getSignatureAndLikeRule(
            @Body PersonalInfoAndLikeRuleRequest param);

    /**
     * 好友动态
     */
    @POST("/moment-service/moment/search")
    Observable<NetBaseResult<SearchMomentResponse>> searchMoment(@Body SearchMomentBody param);

    /**
     * 勋章
     */
    @POST("/social-service/personal/medal")
    Observable<NetBaseResult<GetBadgeResponse>> getBadge(@Body BaseRequestBean param);

    /**
     * 点赞
     */
    @POST("/social-service/personal/like")
    Observable<NetBaseResult<String>> like(@Body LikeRequest param);

    /**
     * 积分等级
     */
    @GET("/points-service/grade/info")
    Observable<NetBaseResult<PersonalGradeResultBean>> getPersonalGradeInfo(
            @Query("exwatchId") String exwatchId, @Query("gradeType") String gradeType);

    /**
     * 个人信息（资料、签名点赞、勋章、状态合一）
     */
    @POST("/social-service/personal/unite")
    Observable<NetBaseResult<RespPersonalInfoUnite>> getPersonalInfoUnite(@Body BaseRequestBean param);

    /**
     * 好友状态列表
     */
    @POST("/social-service/personal/friendState")
    Observable<NetBaseResult<Map<Integer, List<FriendState>>>> getFriendState(@Body WatchParam param);
}
