/*
 * Declares the photo-message service. It covers single and batch upload tokens, a download URL for
 * a PhotoMsg, a photo upload with progress reporting, and saving the message to the database.
 * Results other than the database save come back as rx Observables, so nothing is delivered until
 * a caller subscribes.
 */
package com.brirevan.deal.message.serve.interfaces;

import com.brirevan.deal.message.net.bean.FileUrlParam;
import com.brirevan.deal.message.net.bean.PhotoMulTokenParam;
import com.brirevan.deal.message.net.bean.PhotoMulTokenVo;
import com.brirevan.deal.message.net.bean.PhotoTokenParam;
import com.brirevan.deal.message.net.bean.PhotoTokenVo;
import com.brirevan.deal.message.service.UploadProgressListener;
import com.brirevan.msg.bean.PhotoMsg;

import rx.Observable;

/**
 * 处理消息中的图片相关信息
 */
public interface IChatPhotoServe {

    /**
     * 获取图片的上传token和上传参数
     *
     * @return 图片的上传token和上传参数
     */
    Observable<PhotoTokenVo> getUploadToken(final PhotoTokenParam photoTokenParam);
    /**
     * Batch form of getUploadToken, which takes a multi-photo parameter and emits one multi-token
     * result.
     */
    Observable<PhotoMulTokenVo> getUploadMulToken(final PhotoMulTokenParam photoMulTokenParam);


    /**
     * Emits the download URL as a String for the given file parameter, with the PhotoMsg passed
     * alongside it.
     */
    Observable<String> getDownloadUrl(final FileUrlParam fileUrlParam, final PhotoMsg photoMsg);


    /**
     * 指定文件上传图片
     * @param photoMsg 图片消息
     * @param photoTokenParam  图片参数
     * @param uploadProgressListenerListener  上传监听
     * @return  图片参数对象
     */
    Observable<PhotoTokenVo> uploadPhoto(final PhotoMsg photoMsg, final PhotoTokenVo photoTokenParam, final UploadProgressListener uploadProgressListenerListener);

    /**
     * 更新图片消息到数据库
     * @param photoMsg 图片消息
     * @param isSaveF  是否保存
     */
    void updatePhotoMsgToDB(PhotoMsg photoMsg, boolean isSaveF);
}
