package com.brirevan.share.model;

import com.brirevan.httplib.bean.NetBaseResult;
import com.brirevan.share.model.bean.NetAppShare;
import com.brirevan.share.model.bean.QueryAppShareParam;

import retrofit2.http.Body;
import retrofit2.http.POST;
import rx.Observable;

public interface IShareHttp {

    /**
     * 查询应用的分享配置
     */
    @POST("/smartwatch/share/app/info")
    Observable<NetBaseResult<NetAppShare>> queryAppInfo(@Body QueryAppShareParam param);
}
