// Stand-in for the watch maker's cloud-storage library (com.brirevan.qiniu): the callbacks of its
// uploads and downloads.
package com.brirevan.qiniu;

public interface ICloudManager {

    interface OnUpLoadListener {
        void onSuccess(String key);

        void onFailure(String key, int errorCode, String errorMsg);

        void onProgress(String key, double percent);
    }

    interface OnLimitUploadListener {
        void onSuccess(String filePath, String uploadKey);

        void onFailure(String filePath, String uploadKey, int status, String msg);

        void onProgress(String filePath, String uploadKey, double percent);
    }

    interface OnDownLoadListener {
        void onProgress(long current, long total);

        void onFinish(byte[] localFilePath);

        void onError(int errorCode, String errorMsg);
    }
}
