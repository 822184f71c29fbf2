/*
 * Declares Retrofit calls, each returning an RxJava 1 Observable of a NetBaseResult envelope, for
 * image upload tokens (single and batch) and a download link. The request bean is sent as the POST
 * body. Each path starts with a slash, so Retrofit resolves it from the host root rather than
 * below the base URL's path.
 */
package com.brirevan.deal.message.net.interfaces;

import com.brirevan.deal.message.net.bean.DownloadUrlVo;
import com.brirevan.deal.message.net.bean.FileUrlParam;
import com.brirevan.deal.message.net.bean.PhotoMulTokenParam;
import com.brirevan.deal.message.net.bean.PhotoMulTokenVo;
import com.brirevan.deal.message.net.bean.PhotoTokenParam;
import com.brirevan.deal.message.net.bean.PhotoTokenVo;
import com.brirevan.httplib.bean.NetBaseResult;

import retrofit2.http.Body;
import retrofit2.http.POST;

import rx.Observable;

public interface IChatPhotoHttp {

    @POST("/token/pic/transfer")
    Observable<NetBaseResult<PhotoTokenVo>> getUploadToken(@Body PhotoTokenParam photoTokenParam);

    /**
     * Batch variant: takes a multi-token parameter, returns a multi-token result, and sits under
     * the smartwatch prefix, unlike the single call above.
     */
    @POST("/smartwatch/token/pic/transfer/batch")
    Observable<NetBaseResult<PhotoMulTokenVo>> getUploadMulToken(@Body PhotoMulTokenParam photoMulTokenParam);

    /**
     * The same single and batch pair, under the group-chat file path family.
     */
    @POST("/group-chat/file/token/pic/transfer")
    Observable<NetBaseResult<PhotoTokenVo>> getHomeworkTransferUploadToken(@Body PhotoTokenParam photoTokenParam);

    @POST("/group-chat/file/token/pic/transfer/batch")
    Observable<NetBaseResult<PhotoMulTokenVo>> getHomeworkTransferUploadMulToken(@Body PhotoMulTokenParam photoMulTokenParam);

    /**
     * Same endpoint and types as IChatVideoHttp.getDownloadUrl.
     */
    @POST("/token/download/v2")
    Observable<NetBaseResult<DownloadUrlVo>> getDownloadUrl(@Body FileUrlParam fileUrlParam);
}
