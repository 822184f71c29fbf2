package com.brirevan.chat.message.net.interfaces;

import com.brirevan.chat.message.net.bean.BaseRequestBean;
import com.brirevan.chat.message.net.bean.CommunityConversationReq;
import com.brirevan.chat.message.net.bean.CommunityConversationResponse;
import com.brirevan.chat.message.net.bean.CommunityDetailResponse;
import com.brirevan.httplib.bean.NetBaseResult;

import java.util.List;

import retrofit2.http.Body;
import retrofit2.http.POST;

import rx.Observable;

/**
 * 社区页面 接口
 */
public interface ICommunityConversationHttp {

    /**
     * 微聊主页
     */
    @POST("/social-service/convention/home")
    Observable<NetBaseResult<CommunityConversationResponse>> getConventionHome(
            @Body BaseRequestBean param
    );

    /**
     * 刷新或者第一次进入 微聊列表页时候获取资讯的接口
     */
    @POST("/social-service/convention/content")
    Observable<NetBaseResult<List<CommunityDetailResponse>>> getConventionContent(
            @Body CommunityConversationReq param
    );
}
