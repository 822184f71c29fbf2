package com.brirevan.data.emoji.net.interfaces;

import com.brirevan.data.emoji.bean.DeletePhotoBody;
import com.brirevan.data.emoji.net.bean.CollectPhotoResponse;
import com.brirevan.data.emoji.net.bean.CollectedPhotoBody;
import com.brirevan.data.emoji.net.bean.CollectedPhotoResponse;
import com.brirevan.export.emoji.bean.CollectPhotoBody;
import com.brirevan.httplib.bean.NetBaseResult;

import retrofit2.http.Body;
import retrofit2.http.POST;

import rx.Observable;

/**
 * Description :  我的收藏的表情图片的服务
 */
public interface ICollectPhotoHttp {

    /**
     * 新增我的收藏表情
     */
    @POST("/social-service/myPictures/addMyPictures")
    Observable<NetBaseResult<CollectPhotoResponse>> collect(@Body CollectPhotoBody photoBody);


    /**
     * 删除我的收藏表情
     */
    @POST("/social-service/myPictures/deleteMyPictures")
    Observable<NetBaseResult<CollectPhotoResponse>> delete(@Body DeletePhotoBody photoBody);


    /**
     * 分页查询我的收藏表情
     */
    @POST("/social-service/myPictures/getMyPicturesPage")
    Observable<NetBaseResult<CollectedPhotoResponse>> getAllCollectedPhotoByPage(@Body CollectedPhotoBody photoBody);

    /**
     * 通过ID查询我的收藏表情
     */
    @POST("/social-service/myPictures/getMyPicturesById")
    Observable<NetBaseResult<CollectedPhotoResponse>> getCollectedPhotoById(@Body CollectedPhotoBody photoBody);


}
