package com.brirevan.deal.message.serve.interfaces;

import com.brirevan.deal.message.net.bean.DownloadUrlVo;
import com.brirevan.deal.message.net.bean.FileUrlParam;
import com.brirevan.deal.message.net.bean.VideoRecordParam;
import com.brirevan.deal.message.net.bean.VideoTokenParam;
import com.brirevan.deal.message.net.bean.VideoTokenVo;
import com.brirevan.msg.bean.LivePhotoMsg;
import com.brirevan.msg.bean.VideoMsg;

import rx.Observable;

/**
 * 处理消息中的短视频拍摄相关信息
 */
public interface IChatVideoServe {

    /**
     * 获取短视频录制参数的对象，如果本地存在录制参数，就直接获取返回
     * 本地不存在录制参数，就从服务端获取，获取到以后再返回
     */
    Observable<VideoRecordParam> getRecordParam();
    /**
     * Emits the same VideoRecordParam type as getRecordParam. Check the implementation for how the
     * two differ before swapping one for the other.
     */
    Observable<VideoRecordParam> getRecordParamSync();



    /**
     * 获取视频上传的Token和上传参数
     *
     * @param videoTokenParam  视频参数
     * @return  视频的上传token和上传参数
     */
    Observable<VideoTokenVo> getUploadToken(final VideoTokenParam videoTokenParam);


    /**
     * Unlike the photo variant, this takes no message and emits a DownloadUrlVo rather than a
     * String.
     */
    Observable<DownloadUrlVo> getDownloadUrl(final FileUrlParam fileUrlParam);


    /**
     * 视频的本地路径和缩略图的本地路径
     *
     * @param isSendMsg  是否是发送消息
     * @return 视频的存放路径和缩略图存放路径组成的数组
     */
    String[] getLocalVideoMsgPath(final boolean isSendMsg);


    /**
     * 保存更新到数据库的视频消息
     *
     * @param videoMsg 视频消息
     * @return 修改是否成功
     */
    public boolean updateVideoMsgToDB(VideoMsg videoMsg);

    /**
     * 保存更新到数据库的视频消息
     *
     * @param videoMsg 视频消息
     */
    public void updateVideoMsgToDB(VideoMsg videoMsg, boolean isSaveF);


    /**
     * 修改缩略图和真实视频的上传状态
     *
     * @param msgId          消息ID
     * @param videoHasUpload 真实视频是否上传成功
     */
    void updateVideoUploadStatusToDbAndUI(final String msgId, final boolean videoHasUpload, final boolean isSaveF);

    /**
     * 修改缩略图的上传状态
     *
     * @param msgId           消息ID
     * @param thumnailStatus thumnailStatus 是否上传成功
     */
    void updateThumbnailUploadStatusToDbAndUI(final String msgId, final boolean thumnailStatus);

    /**
     * @param msgId       消息ID
     * @param videoPath   视频的真实路径
     * @param isUpdateStatus 是否更新视频数据的状态
     */
    void updateVideoPathToDbAndUI(final String msgId, final String videoPath,  final boolean isUpdateStatus);

    /**
     * 更新数据库和本地缓存
     *
     * @param msgId       消息ID
     * @param videoPath   视频的真实路径
     * @param isUpdateStatus 是否更新视频数据的状态
     * @param isSaveF 是否保存
     */
    void updateVideoPathToDbAndUI(final String msgId, final String videoPath, final boolean isUpdateStatus, final boolean isSaveF);

    /**
     * @param msgId            消息ID
     * @param thumbnailPath   缩略图的真实路径
     * @param isUpdateStatus 是否更新视频数据的状态
     */
    void updateVideoThumbnailPathToDbAndUI(final String msgId, String thumbnailPath, boolean isUpdateStatus);

    /**
     * Live-photo counterpart of updateVideoMsgToDB(VideoMsg, boolean), but it returns a boolean
     * like the single-argument overload.
     */
    boolean updateLivePhotoMsgToDB(LivePhotoMsg livePhotoMsg, boolean isSaveF);
}
