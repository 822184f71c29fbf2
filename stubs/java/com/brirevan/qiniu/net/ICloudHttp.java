// Stand-in for the watch maker's cloud-storage library (com.brirevan.qiniu): the token calls it
// makes on the maker's gateway.
package com.brirevan.qiniu.net;

import com.brirevan.httplib.bean.NetBaseResult;
import com.brirevan.qiniu.bean.NetDownloadTokenParam;

import java.util.List;
import java.util.Map;

import retrofit2.http.Body;
import retrofit2.http.POST;
import rx.Observable;

public interface ICloudHttp {

    @POST("/token/upload")
    Observable<NetBaseResult<String>> getUploadToken(@Body Map<String, Integer> param);

    @POST("token/download")
    Observable<NetBaseResult<List<String>>> getDownloadToken(@Body NetDownloadTokenParam param);
}
