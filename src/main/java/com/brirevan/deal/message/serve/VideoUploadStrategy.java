/*
 * Uploads a video or its thumbnail for a VideoMsg to cloud storage and reports the result to a
 * FileUploadListener. If the token response has reSend equal to 1, nothing is transferred: the
 * response's resource fields are copied onto the message and the upload is marked done. Otherwise
 * isVideo picks the token and key, VideoUploadManager runs the transfer, and on success the same
 * fields are copied and the status is stored through ChatVideoServeImpl in a background runnable
 * before onSuccess is called. Progress reports are throttled per key through a shared map of
 * last-report times.
 */
package com.brirevan.deal.message.serve;

import android.os.SystemClock;

import com.brirevan.bean.init.WeiChatApp;
import com.brirevan.bean.util.HandlerUtil;
import com.brirevan.deal.message.net.bean.VideoTokenVo;
import com.brirevan.deal.message.serve.interfaces.IFileUploadStrategy;
import com.brirevan.log.LogUtil;
import com.brirevan.msg.bean.VideoMsg;
import com.brirevan.msg.data.CloudFileResource;
import com.brirevan.qiniu.ICloudManager;

import java.util.concurrent.ConcurrentHashMap;

public class VideoUploadStrategy implements IFileUploadStrategy<VideoMsg> {

    private static final String TAG = "VideoUploadStrategy";

    /**
     * Maps each resource key to the SystemClock.elapsedRealtime of the last progress report passed
     * on. An entry is seeded when an upload starts and removed on success or failure.
     * ConcurrentHashMap rejects null keys, so the chosen source or icon must have a non-null key.
     */
    private ConcurrentHashMap<String, Long> progressRefreshMap =
            new ConcurrentHashMap<>();

    @Override
    public void uploadFileToCloud(String path,
                                  VideoTokenVo videoTokenResponse,
                                  final VideoMsg videoMsg,
                                  final boolean isVideo,
                                  final FileUploadListener fileUploadListener) {
        // A reSend of 1 means the file is not sent again, and the message is completed from the
        // response alone. With a null listener this branch returns without touching the message or
        // the database.
        if (videoTokenResponse != null && videoTokenResponse.getReSend() == 1) {
            if (fileUploadListener != null) {
                LogUtil.d(TAG, "call: serve already have !");
                videoMsg.setCustomParamMap(videoTokenResponse.getCustomParamMap());
                videoMsg.setIcon(videoTokenResponse.getIcon());
                videoMsg.setSource(videoTokenResponse.getSource());
                videoMsg.setTransfer(videoTokenResponse.getTransfer());
                videoMsg.setType(videoTokenResponse.getType());
                videoMsg.setWangSuUrl(videoTokenResponse.getWangSuUrl());
                videoMsg.setZone(videoTokenResponse.getZone());
                // The status write and onSuccess are handed to HandlerUtil.runOnBackground, so
                // this method returns before they run.
                HandlerUtil.runOnBackground(new Runnable() {
                    @Override
                    public void run() {
                        if (isVideo) {
                            videoMsg.setVideoHasUpload(true);
                            ChatVideoServeImpl.getInstance(WeiChatApp.getAppContext())
                                .updateVideoUploadStatusToDbAndUI(videoMsg.getMsgId(), true, true);
                        } else {
                            videoMsg.setThumnailHasUpload(true);
                            ChatVideoServeImpl.getInstance(WeiChatApp.getAppContext())
                                .updateThumbnailUploadStatusToDbAndUI(videoMsg.getMsgId(), true);
                        }
                        fileUploadListener.onSuccess();
                    }
                });
            }
            return;
        }

        String uploadToken;
        String resourceKey = null;
        // A video uses getUploadToken and the source's key, and a thumbnail uses
        // getIconUploadToken and the icon's key. From here on the response is dereferenced
        // directly, so it must be non-null.
        if (isVideo) {
            uploadToken = videoTokenResponse.getUploadToken();
            CloudFileResource source = videoTokenResponse.getSource();
            if (source != null) {
                resourceKey = source.getKey();
            }
        } else {
            uploadToken = videoTokenResponse.getIconUploadToken();
            CloudFileResource icon = videoTokenResponse.getIcon();
            if (icon != null) {
                resourceKey = icon.getKey();
            }
        }
        final String key = resourceKey;
        // Seeding with 0 lets the first non-final report pass the throttle. For example, with
        // elapsedRealtime at 500000 ms, 500000 - 0 is far above the 60 ms interval.
        progressRefreshMap.put(key, 0l);
        // The upload call sits inside the log string. The concatenation is evaluated before
        // LogUtil.d runs, so the transfer starts whatever the log level, and its return value only
        // appears in the log text.
        LogUtil.d(TAG, "uploadVideoFile: tag = ["
                + VideoUploadManager.uploadVideoFile(path, uploadToken, key, new ICloudManager.OnUpLoadListener() {
            @Override
            public void onSuccess(String uploadedKey) {
                progressRefreshMap.remove(key);
                LogUtil.i("MsgService", "uploadVideoFile onSuccess :" + uploadedKey);
                videoMsg.setCustomParamMap(videoTokenResponse.getCustomParamMap());
                videoMsg.setIcon(videoTokenResponse.getIcon());
                videoMsg.setSource(videoTokenResponse.getSource());
                videoMsg.setTransfer(videoTokenResponse.getTransfer());
                videoMsg.setType(videoTokenResponse.getType());
                videoMsg.setWangSuUrl(videoTokenResponse.getWangSuUrl());
                videoMsg.setZone(videoTokenResponse.getZone());
                HandlerUtil.runOnBackground(new Runnable() {
                    @Override
                    public void run() {
                        if (isVideo) {
                            videoMsg.setVideoHasUpload(true);
                            ChatVideoServeImpl.getInstance(WeiChatApp.getAppContext())
                                .updateVideoUploadStatusToDbAndUI(videoMsg.getMsgId(), true, true);
                        } else {
                            videoMsg.setThumnailHasUpload(true);
                            ChatVideoServeImpl.getInstance(WeiChatApp.getAppContext())
                                .updateThumbnailUploadStatusToDbAndUI(videoMsg.getMsgId(), true);
                        }
                        // A fresh upload needs a non-null listener, because this call and the
                        // forwarded onProgress calls use it without a null check.
                        fileUploadListener.onSuccess();
                    }
                });
            }

            @Override
            public void onFailure(final String key, final int errorCode, final String errorMsg) {
                progressRefreshMap.remove(key);
                HandlerUtil.runOnBackground(() -> {
                    if (fileUploadListener != null) {
                        fileUploadListener.onFail(key, errorCode, errorMsg);
                    }
                });
            }

            @Override
            public void onProgress(String key, double percent) {
                // A percent of 1 or more is always forwarded and bypasses the throttle, so the
                // final report is never dropped.
                if (percent >= 1) {
                    fileUploadListener.onProgress(key, percent);
                    return;
                }
                long currentTime = SystemClock.elapsedRealtime();
                if (!progressRefreshMap.containsKey(key)) {
                    progressRefreshMap.put(key, currentTime);
                    fileUploadListener.onProgress(key, percent);
                    return;
                }

                long lastTime = progressRefreshMap.get(key);

                // Example with the 60 ms interval: if the last report was at 10000 ms, a callback
                // at 10040 gives 40 and is dropped, while one at 10075 gives 75 and is forwarded.
                if ((currentTime - lastTime) < PROGRESS_REFRESH_INTERVAL_TIME) {
                    return;
                }

                // The time is updated only when a report is forwarded, so the gap is measured
                // between forwarded reports, not between callbacks.
                progressRefreshMap.put(key, currentTime);
                fileUploadListener.onProgress(key, percent);
            }
        }) + "]");
    }
}
