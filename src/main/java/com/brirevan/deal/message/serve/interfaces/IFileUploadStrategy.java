/*
 * Contract for uploading a message's file with a video token response and reporting success,
 * failure and progress through FileUploadListener.
 */
package com.brirevan.deal.message.serve.interfaces;

import com.brirevan.bean.msg.ChatMsg;
import com.brirevan.deal.message.net.bean.VideoTokenVo;

public interface IFileUploadStrategy<T extends ChatMsg> {


    /**
     * VideoUploadStrategy compares this value against SystemClock.elapsedRealtime differences, so
     * it is in milliseconds.
     */
    long PROGRESS_REFRESH_INTERVAL_TIME = 60;//进度更新的间隔时间
    /**
     * 上传文件到七牛
     */
    void uploadFileToCloud(String path, VideoTokenVo videoTokenResponse, T videoMsg, boolean isVideo, FileUploadListener fileUploadListener);

    interface FileUploadListener {
        void onSuccess();

        void onFail(String code, int statusCode, String description);

        void onProgress(String key, double percent);
    }

}
