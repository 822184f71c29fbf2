package com.brirevan.speech.server.net.interfaces;

import com.brirevan.httplib.bean.NetBaseResult;
import com.brirevan.speech.server.net.bean.VivoRequestInfo;

import retrofit2.http.GET;

import rx.Observable;

/**
 * 说明：vivo相关的参数获取
 */
public interface IVivoInfoHttp {

    /**
     * 获取vivo识别的相关参数
     */
    @GET("/watch-func/vivo")
    Observable<NetBaseResult<VivoRequestInfo>> getVivoParams();
}
