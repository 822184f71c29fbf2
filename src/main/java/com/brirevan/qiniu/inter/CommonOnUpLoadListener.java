/*
 * Adapts upload callbacks by passing each progress, success or failure event, with its file path
 * and upload key, to the shared UploadLimitAgent instance along with the wrapped listener.
 */
package com.brirevan.qiniu.inter;

import com.brirevan.qiniu.ICloudManager;
import com.brirevan.qiniu.UploadLimitAgent;

public class CommonOnUpLoadListener implements ICloudManager.OnLimitUploadListener {

    /**
     * Set once in the constructor and handed to the agent unchanged on every callback.
     */
    private ICloudManager.OnUpLoadListener mOnUpLoadListener;

    public CommonOnUpLoadListener(ICloudManager.OnUpLoadListener onUpLoadListener) {

        mOnUpLoadListener = onUpLoadListener;
    }

    @Override
    public void onProgress(String filePath, String uploadKey, double percent) {

        UploadLimitAgent.getInstance().onProgress(filePath, uploadKey, mOnUpLoadListener, percent);
    }

    @Override
    public void onSuccess(String filePath, String uploadKey) {

        UploadLimitAgent.getInstance().onSuccess(filePath, uploadKey, mOnUpLoadListener);
    }

    @Override
    public void onFailure(String filePath, String uploadKey, int status, String msg) {

        UploadLimitAgent.getInstance().onFailure(filePath, uploadKey, status, msg, mOnUpLoadListener);
    }
}
