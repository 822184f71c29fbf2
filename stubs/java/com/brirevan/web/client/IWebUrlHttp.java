// Stand-in for the watch maker's web library (com.brirevan.web): the gateway call that gives the address of
// a page of the maker's cloud by page type.
package com.brirevan.web.client;

import com.brirevan.httplib.bean.NetBaseResult;

import java.util.Map;

import retrofit2.http.Body;
import retrofit2.http.POST;
import rx.Observable;

public interface IWebUrlHttp {

    @POST("/web-service/url/getByType")
    Observable<NetBaseResult<String>> getUrl(@Body Map<String, Integer> param);
}
