package com.brirevan.chat.message.net.interfaces;

import com.brirevan.chat.message.net.bean.SocialVideoPubState;
import com.brirevan.httplib.bean.NetBaseResult;

import java.util.List;
import java.util.Map;

import retrofit2.http.Body;
import retrofit2.http.POST;

import rx.Observable;

/**
 * @desc http请求接口类
 */
public interface ISocialServiceHttp {

	/**
	 * 查询原创视频分享状态
     */
	@POST("/social-service/videoShare/getStatus")
	Observable<NetBaseResult<List<SocialVideoPubState>>> getPubState(
			@Body Map<String, Object> params);

}
