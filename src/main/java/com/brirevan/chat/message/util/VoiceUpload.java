/*
 * Uploads one local file to cloud storage and reports back the file key and a download URL through
 * a callback. start begins at attempt 0. upload checks the file and calls ICloudService.uploadFile
 * with the current key and token; on success, getDownloadUrl fetches a URL for the returned key. A
 * 401 failure refreshes the upload token and retries, while other failures retry until the attempt
 * count reaches 2. token, mFileKey and mUrl are instance fields written from asynchronous
 * callbacks, so concurrent start calls on one instance would share them.
 */
package com.brirevan.chat.message.util;

import android.content.Context;
import android.text.TextUtils;

import com.brirevan.log.LogUtil;
import com.brirevan.qiniu.ICloudManager;
import com.brirevan.qiniu.ICloudService;
import com.brirevan.qiniu.TokenManager;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Description  : 语音上传类.
 */
public class VoiceUpload {
    private static final String TAG = "Voice_Wish_VoiceUpload";
    /**
     * 上传错误
     */
    public static final int ERROR_UPLOAD = 256;
    /**
     * 获取上传token失败
     */
    public static final int ERROR_GET_UPLOAD_TOKEN = 257;
    /**
     * 获取下载token失败
     */
    public static final int ERROR_GET_DOWNLOAD_TOKEN = 258;

    /**
     * 空间类型
     */
    private int mSpaceType = 1;

    /**
     * 文件既将上传路径
     */
    private String mFilePath;

    /**
     * 上传成功后的唯一标识
     */
    private String mFileKey;

    /**
     * 上传成功后,文件的下载url
     */
    private String mUrl;

    /**
     * The upload key is passed to the cloud service exactly as given to the constructor. The
     * token is replaced by the new one fetched after a 401.
     */
    private String key;
    private String token;

    private Context mContext;
    private OnUploadCallback mCallback;

    /**
     * Description  : 上传回调类
     */
    public interface OnUploadCallback {
        /**
         * Description  : 上传成功
         *
         * @param fileKey 文件唯一标识
         * @param url     文件url
         */
        void onSuccess(String fileKey, String url);

        /**
         * Description  : 上传失败.
         *
         * @param errorCode :错误码
         * @param error     :异常信息
         */
        void onFailure(int errorCode, String error);
    }

    /**
     * 方法描述：获取一个上传文件的对象
     */
    public VoiceUpload(Context context, int spaceType, String filepath, String fileKey, String fileToken, OnUploadCallback callback) {
        // The constructor only stores its arguments; nothing is uploaded until start is called.
        mContext = context;
        this.key = fileKey;
        this.token = fileToken;
        mSpaceType = spaceType;
        mFilePath = filepath;
        mCallback = callback;
    }

    /**
     * 方法描述：上传文件方法
     */
    public void start() {
        upload(0);
    }

    private void upload(final int uploadCount) {
        // A null or empty path, or a path that is not an existing regular file, fails at once with
        // ERROR_UPLOAD and message "-1". No retry is made.
        if (TextUtils.isEmpty(mFilePath)) {
            if (null != mCallback) {
                mCallback.onFailure(ERROR_UPLOAD, "-1");
            }
            return;
        }

        File file = new File(mFilePath);
        if (!file.isFile() || !file.exists()) {
            if (null != mCallback) {
                mCallback.onFailure(ERROR_UPLOAD, "-1");
            }
            return;
        }

        LogUtil.i(TAG, "上传七牛参数ICloudService:" + mFilePath + ",  key: " + key);
        String tag = ICloudService.uploadFile(mContext, mFilePath, key,
                token, new ICloudManager.OnUpLoadListener() {
                    @Override
                    public void onSuccess(String fileKey) {
                        LogUtil.i(TAG, "七牛生成的key :" + fileKey);
                        mFileKey = fileKey;
                        getDownloadUrl();
                    }

                    @Override
                    public void onFailure(String fileKey, int code, String errCodeMsg) {
                        // A 401 is handled before the attempt limit. Each 401 requests a fresh
                        // token and then retries with uploadCount + 1, and this path does not
                        // compare the count against the limit.
                        if (code == 401) {
                            LogUtil.w(TAG, "upload file fail:" + code + ",error:" + errCodeMsg);
                            getUploadToken(uploadCount);
                        } else {
                            LogUtil.e(TAG, "upload file fail:" + code + ",error:" + errCodeMsg);
                            // Other failures retry immediately, so attempts 0, 1 and 2 give three
                            // uploads in all. Only the failure of attempt 2 is reported, as the
                            // message and code joined by a comma: message "timeout" with code 500
                            // becomes "timeout,500".
                            if (uploadCount >= 2) {
                                if (null != mCallback) {
                                    mCallback.onFailure(ERROR_UPLOAD, errCodeMsg+","+code);
                                }
                            } else {
                                upload(uploadCount + 1);
                            }
                        }
                    }

                    @Override
                    public void onProgress(String fileKey, double percent) {

                    }
                });
        // The tag returned by uploadFile is only logged; it is not kept.
        LogUtil.d(TAG, "uploadFile: tag = [" + tag + "]");
    }

    private void getUploadToken(final int uploadCount) {
        // The new token is requested for the same space type the instance was built with.
        TokenManager.getUploadToken(mContext, mSpaceType,
                new TokenManager.OnNewUpLoadTokenListener() {
                    @Override
                    public void onSuccess(String token) {
                        // The qualified name is needed because the parameter shadows the field.
                        // The next attempt then uploads with the new token.
                        VoiceUpload.this.token = token;
                        upload(uploadCount + 1);
                    }

                    @Override
                    public void onFailure(String errorCodeMsg, Throwable throwable) {
                        if (null != mCallback) {
                            mCallback.onFailure(ERROR_GET_UPLOAD_TOKEN, errorCodeMsg);
                        }
                    }
                });
    }

    private void getDownloadUrl() {
        List<String> keyList = new ArrayList<>();
        keyList.add(mFileKey);
        // The download token request always uses space type 2 and passes zeros for its last two
        // numeric arguments, whatever mSpaceType is.
        TokenManager.getDownloadToken(mContext, 2, keyList, 0, 0, new TokenManager.OnNewDownLoadTokenListener() {
            @Override
            public void onSuccess(List<String> list) {
                // Only the first entry is used. An empty list or a null first entry is reported as
                // ERROR_GET_DOWNLOAD_TOKEN, even though the upload itself succeeded.
                if (null == list || list.size() == 0 || null == list.get(0)) {
                    if (null != mCallback) {
                        mCallback.onFailure(ERROR_GET_DOWNLOAD_TOKEN, "token us empty!");
                    }
                } else {
                    // The URL is kept on the instance before onSuccess is called with it.
                    mUrl = list.get(0);
                    if (null != mCallback) {
                        mCallback.onSuccess(mFileKey, mUrl);
                    }
                }
            }

            @Override
            public void onFailure(String errorCodeMsg, Throwable throwable) {
                LogUtil.e(TAG, "getDownloadToken:" + errorCodeMsg);
                if (null != mCallback) {
                    mCallback.onFailure(ERROR_GET_DOWNLOAD_TOKEN, errorCodeMsg);
                }
            }
        });
    }

}
