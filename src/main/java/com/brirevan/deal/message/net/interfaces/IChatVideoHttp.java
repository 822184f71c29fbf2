/*
 * Declares Retrofit calls for video upload tokens, a download link and recording parameters, each
 * returning an RxJava 1 Observable wrapped in NetBaseResult.
 */
package com.brirevan.deal.message.net.interfaces;

import com.brirevan.deal.message.net.bean.DownloadUrlVo;
import com.brirevan.deal.message.net.bean.FileUrlParam;
import com.brirevan.deal.message.net.bean.VideoRecordParam;
import com.brirevan.deal.message.net.bean.VideoTokenParam;
import com.brirevan.deal.message.net.bean.VideoTokenVo;
import com.brirevan.httplib.bean.NetBaseResult;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;

import rx.Observable;

public interface IChatVideoHttp {

    @POST("/smartwatch/token/video/transfer")
    Observable<NetBaseResult<VideoTokenVo>> getUploadToken(@Body VideoTokenParam videoTokenParam);

    /**
     * Same request and response types as getUploadToken, under the group-chat file path.
     */
    @POST("/group-chat/file/token/video/transfer")
    Observable<NetBaseResult<VideoTokenVo>> getHomeworkTransferUploadToken(@Body VideoTokenParam videoTokenParam);

    /**
     * Shares endpoint and types with IChatPhotoHttp.getDownloadUrl.
     */
    @POST("/token/download/v2")
    Observable<NetBaseResult<DownloadUrlVo>> getDownloadUrl(@Body FileUrlParam fileUrlParam);

    /**
     * GET with no body; the server supplies the VideoRecordParam.
     */
    @GET("/chat/video/param")
    Observable<NetBaseResult<VideoRecordParam>> getRecordParam();
}
