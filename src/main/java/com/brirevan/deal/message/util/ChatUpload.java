/*
 * Uploads a local file to cloud storage and reports the file key and a download URL through
 * OnUploadCallback. startNew requests a voice upload token over HTTP, with the format set to opus
 * or amr from the file header, then uploads with that token and its key. start obtains a token
 * through TokenManager and uploads through ICloudService.upLoadFile. Both paths store the returned
 * key in mFileKey and then call getDownloadUrl, whose listener delivers the first URL. Upload
 * failures other than 401 are retried a limited number of times, while a 401 fetches a new token
 * first.
 */
package com.brirevan.deal.message.util;

import android.content.Context;
import android.text.TextUtils;

import com.brirevan.common.util.TimeOutUtil;
import com.brirevan.deal.message.bigdata.send.NewSendMsgUploadHelper;
import com.brirevan.deal.message.net.ChatVoiceHttpProxy;
import com.brirevan.deal.message.net.bean.VoiceTokenParam;
import com.brirevan.deal.message.net.bean.VoiceTokenVo;
import com.brirevan.log.LogUtil;
import com.brirevan.qiniu.ICloudManager;
import com.brirevan.qiniu.ICloudService;
import com.brirevan.qiniu.TokenManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class ChatUpload {
    private static final String TAG = "ChatUpload";
    private Context mContext;
    /**
     * May be null. Every use checks for null, so without a callback the upload still runs but its
     * results are dropped.
     */
    private OnUploadCallback mCallback;
    /**
     * Set by the constructor and read only when start's path requests an upload token.
     */
    private int mSpaceType = 1;// 文件类型
    private String mFilePath;  // NOSONAR 保留
    /**
     * Written when the download listener receives a URL.
     */
    private String mUrl;
    /**
     * Set by an upload success handler and read by getDownloadUrl and the download listener, so
     * those must run after an upload succeeds.
     */
    private String mFileKey;  // NOSONAR 保留


    public interface OnUploadCallback {
        void onSuccess(String fileKey, String mDownloadUrl);

        void onFailure(String errorCode, String msg);
    }

    public ChatUpload(Context context, int spaceType, String filePath, OnUploadCallback callback) {
        mContext = context;
        this.mSpaceType = spaceType;
        this.mFilePath = filePath;
        this.mCallback = callback;
    }

    /**
     * Starting from -1 allows up to four upload attempts with one token (see uploadFileByToken).
     */
    public void startNew(){
        getUploadTokenNew(-1);
    }

    /**
     * 获取七牛上传的token
     * @param tag 上传次数
     */
    private void getUploadTokenNew(final int tag) {
        // subscribeOn runs isOpusFile and the token request on the io scheduler, and observeOn
        // makes both subscriber lambdas run on the main thread. A null result or empty token is
        // reported as 9999 without retrying.
        Observable.fromCallable((Callable<Boolean>) () -> isOpusFile(mFilePath))
                .flatMap(
                        (isOpus) -> {
                            ChatVoiceHttpProxy chatVoiceHttpProxy = new ChatVoiceHttpProxy(mContext);
                            VoiceTokenParam param = new VoiceTokenParam();
                            param.setAppId("voice-message");
                            param.setFormat(isOpus ? "opus" : "amr");
                            return chatVoiceHttpProxy.getUploadToken(param); // NOSONAR
                        }).observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io()).subscribe(
                                voiceTokenVo -> {
                                    if (voiceTokenVo != null && !TextUtils.isEmpty(voiceTokenVo.getToken())) {
                                        uploadFileByToken(voiceTokenVo, tag);
                                    } else {
                                        if(mCallback != null) {// NOSONAR
                                            mCallback.onFailure("9999", "get common Token error");// NOSONAR
                                        }

                                    }

                                },
                                throwable -> {
                                    if (mCallback!= null) {
                                            mCallback.onFailure(
                                                    NewSendMsgUploadHelper.getErrorCode(throwable),// NOSONAR
                                                    "get common Token error");
                                    }
                                });
    }

    /**
     * A failure other than 401 reuses the same token with tag + 1 until tag reaches 2. Starting
     * from -1 the attempts use tags -1, 0, 1 and 2, so the file is uploaded four times before
     * onFailure. A 401 requests a new token but keeps the same tag, so token refreshes do not
     * count as attempts. A timeout message is reported as code 9007 instead of the numeric error.
     */
    private void  uploadFileByToken(VoiceTokenVo vo, int tag) {  // NOSONAR
        LogUtil.i(TAG, "uploadFileByToken, voiceTokenVo = " + vo);
        // 上传文件,并回调
        ICloudService.uploadFile(mContext,  mFilePath, vo.getSource().getKey(), vo.getToken(), new ICloudManager.OnUpLoadListener() {
            @Override
            public void onProgress(String s, double v) {

            }

            @Override
            public void onSuccess(final String fileKey) {
                mFileKey = fileKey;
                getDownloadUrl();
            }

            @Override
            public void onFailure(String fileKey, int errorCode, String errorMsg) {
                // 401 表示 token 失效，重新获取
                if (errorCode == 401) {
                    LogUtil.w(TAG, "upload file fail:" + errorCode + ",error:" + errorMsg);
                    getUploadTokenNew(tag);
                } else {
                    LogUtil.e(TAG, "upload file fail:" + errorCode + ",error:" + errorMsg);
                    if (tag == 2) {
                        if (mCallback != null) {
                            String code = errorCode + "";
                            if (TimeOutUtil.isTimeOutError(errorMsg)) {
                                code = "9007";
                            }
                            mCallback.onFailure(code, errorMsg);
                        }
                    } else {
                        uploadFileByToken(vo, tag + 1);
                    }
                }
            }
        });
    }



    /**
     * Starting from -1 becomes upload count 0 once the first token arrives.
     */
    public void start() {
        getUploadToken(-1);
    }


    /**
     * Checks the path first: an empty path gives 9201, and a missing or non-regular file gives
     * 9202, both without retry. Failures other than 401 retry with uploadCount + 1 until it
     * reaches 2, so from 0 the upload runs three times. A 401 goes through getUploadToken, which
     * calls upload(uploadCount + 1), so a refresh uses up one attempt.
     */
    private void upload(final int uploadCount) {
        if (TextUtils.isEmpty(mFilePath)) {
            LogUtil.w(TAG, "upload: mFilePath is empty");
            if (mCallback != null) {
                mCallback.onFailure("9201", "mFilePath is empty");
            }
            return;
        }
        File file = new File(mFilePath);
        if (!file.isFile() || !file.exists()) {
            LogUtil.w(TAG, "upload: file not exit, mFilePath = " + mFilePath);
            if (mCallback != null) {
                mCallback.onFailure("9202", "file not exit");
            }
            return;
        }
        String param = ICloudService.upLoadFile(mContext, 1, null, new File(mFilePath), new ICloudManager.OnUpLoadListener() {
            @Override
            public void onSuccess(final String fileKey) {
                mFileKey = fileKey;
                getDownloadUrl();
            }

            @Override
            public void onFailure(String s, int errorCode, String errorMsg) {
                // 401 表示 token 失效，重新获取
                if (errorCode == 401) {
                    LogUtil.w(TAG, "upload file fail:" + errorCode + ",error:" + errorMsg);
                    getUploadToken(uploadCount);
                } else {
                    LogUtil.e(TAG, "upload file fail:" + errorCode + ",error:" + errorMsg);
                    if (uploadCount >= 2) {
                        if (mCallback != null) {
                            String code = errorCode + "";
                            if (TimeOutUtil.isTimeOutError(errorMsg)) {
                                code = "9007";
                            }
                            mCallback.onFailure(code, errorMsg);
                        }
                    } else {
                        upload(uploadCount + 1);
                    }
                }
            }

            @Override
            public void onProgress(String s, double v) {

            }
        });
        // param holds the value returned by upLoadFile and is only logged.
        LogUtil.d(TAG, "uploadFile: tag = [" + param + "]");
    }

    /**
     * 获取七牛上传的token
     **/
    private void getUploadToken(final int tag) {
        // Each successful token request adds one to the attempt count before uploading. A failure
        // reports the throwable's error code, with the token string as the message.
        TokenManager.getUploadToken(mContext, mSpaceType, new TokenManager.OnNewUpLoadTokenListener() {
            @Override
            public void onSuccess(String token) {
                upload(tag + 1);
            }

            @Override
            public void onFailure(String token, Throwable throwable) {
                if (mCallback != null) {
                    mCallback.onFailure(NewSendMsgUploadHelper.getErrorCode(throwable), token);
                }
            }
        });
    }

    // 获取下载token回调
    private TokenManager.OnNewDownLoadTokenListener onDownLoadTokenListener = new TokenManager.OnNewDownLoadTokenListener() {

        @Override
        public void onSuccess(List<String> list) {
            // Only the first URL of the list is used. A null or empty list, or a null first entry,
            // is reported as 9004.
            if (list != null && list.size() != 0 && list.get(0) != null) {
                mUrl = list.get(0);
                if (mCallback != null) {
                    mCallback.onSuccess(mFileKey, mUrl);
                }
            } else {
                if (mCallback != null) {
                    mCallback.onFailure("9004", "token us empty!");
                }
            }
        }

        @Override
        public void onFailure(String tag, Throwable throwable) {
            LogUtil.e(TAG, "getDownloadToken onFailure : ", throwable);
            if (mCallback != null) {
                mCallback.onFailure(NewSendMsgUploadHelper.getErrorCode(throwable), tag);
            }
        }
    };

    // 获取下载地址
    private void getDownloadUrl() {
        LogUtil.i(TAG, " getDownloadUrl");
        // The list holds only mFileKey, so a single key is sent for the download token.
        List<String> fileKeyList = new ArrayList<>();
        fileKeyList.add(mFileKey);
        TokenManager.getDownloadToken(mContext, 2,
                fileKeyList, 0, 0, onDownLoadTokenListener);
    }

    /**
     * Returns true only when exactly six bytes are read and they match the header below. A shorter
     * read, a missing file or any read error returns false. The stream is closed in finally in
     * every case, and a close error is only logged.
     */
    public boolean isOpusFile(String filePath) {
        boolean isOpus;
        FileInputStream is = null;
        try {
            File file = new File(filePath);
            is = new FileInputStream(file);
            byte[] prefix = new byte[6];
            int result = is.read(prefix);
            // read may return fewer than six bytes, and any such short read counts as not opus.
            if (result == 6) {
                // 文件头为 "!Opus." 时视为 opus 文件
                if (prefix[0] == '!' && prefix[1] == 'O' && prefix[2] == 'p'
                        && prefix[3] == 'u' && prefix[4] == 's' && prefix[5] == '.') {
                    LogUtil.d("OpusUtil", "play opus");
                    isOpus = true;
                } else {
                    isOpus = false;
                }
                LogUtil.d("OpusUtil", new String(prefix));
            } else {
                isOpus = false;
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            isOpus = false;
        } catch (IOException e) {
            e.printStackTrace();
            isOpus = false;

        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    LogUtil.e("OpusUtil", e);
                }
            }
        }

        return isOpus;
    }
}
