/*
 * Downloads a voice message's audio file into the voice directory and reports the result through
 * DownloadCallback. run uses the message's stored remote URL when there is one. Otherwise it asks
 * TokenManager for a download URL for the message key, and both paths end in downloadFile. Some
 * download error codes lead to one fresh URL request, which the count field limits to a single
 * request per instance. Success is signalled from the progress callback once the downloaded length
 * equals the total.
 */
package com.brirevan.deal.message.serve;

import android.content.Context;
import android.text.TextUtils;

import com.brirevan.bean.util.ChatFileManager;
import com.brirevan.log.LogUtil;
import com.brirevan.msg.im.ImVoiceMsg;
import com.brirevan.qiniu.ICloudManager;
import com.brirevan.qiniu.ICloudService;
import com.brirevan.qiniu.TokenManager;

import java.util.ArrayList;
import java.util.List;

/**
 * @desc 聊天语音消息下载类
 */
public class ChatDownload implements Runnable {
    private static final String TAG = "ChatDownload";
    private Context mContext;
    private String msgId;
    private ImVoiceMsg voiceMessage;
    /**
     * Number of download URL requests made so far; getDownloadUrl allows only one per instance, so
     * a second request (such as a retry after a fetched URL fails) ends in onFail.
     */
    private int count = 0;//重试次数
    private DownloadCallback callback;


    public ChatDownload(Context mContext, String msgId, ImVoiceMsg imVoiceMessage, DownloadCallback callback) {
        this.mContext = mContext;
        this.msgId = msgId;
        this.voiceMessage = imVoiceMessage;
        this.callback = callback;
    }


    @Override
    public void run() {
        if (voiceMessage == null) {
            LogUtil.e(TAG, "voiceMessage is null.");
            if (callback != null) {
                callback.onFail("voiceMessage is null.");
            }
            return;
        }
        // A stored remote URL is used directly; the key is needed only when that URL is empty, to
        // fetch a fresh one.
        if (TextUtils.isEmpty(voiceMessage.getRemoteUrl())) {
            String key = voiceMessage.getKey();
            if (TextUtils.isEmpty(key)) {
                LogUtil.e(TAG, "key is empty!!!");
                callback.onFail("file key is empty!");
            } else {
                getDownloadUrl();
            }
        } else {
            downloadFile(voiceMessage.getRemoteUrl());
        }
    }


    /**
     * 获取云存储下载地址
     */
    private void getDownloadUrl() {
        if (0 < count) {
            LogUtil.e(TAG, "token is out of data");
            callback.onFail("token is out of data");
            return;
        }
        count++;

        List<String> keyList = new ArrayList<>();
        keyList.add(voiceMessage.getKey());
        // Only one key is sent, so the first entry of the returned list is taken as its download
        // URL.
        TokenManager.getDownloadToken(mContext, 2, keyList, null, null, new TokenManager.OnNewDownLoadTokenListener() {
            @Override
            public void onSuccess(List<String> list) {
                LogUtil.d(TAG, "get token success:" + list.get(0));
                downloadFile(list.get(0));
            }

            @Override
            public void onFailure(String errorMsg, Throwable e) {
                LogUtil.e(TAG, "get token error:" + errorMsg);
                callback.onFail(errorMsg);
            }
        });
    }


    /**
     * 下载文件
     *
     * @param url
     */
    private void downloadFile(final String url) {
        if (TextUtils.isEmpty(url)) {
            LogUtil.e(TAG, "url is empty");
            callback.onFail("url is empty");
            return;
        }

        // The file is named by the message id with no extension, so filePath is the voice
        // directory string followed directly by msgId; for example, msgId "m1" gives voiceDir +
        // "m1".
        String fileName = this.msgId;

        String savePath = ChatFileManager.getVoiceDir();
        final String filePath = savePath + fileName;
        ICloudService.downLoadForFile(mContext, url, savePath, fileName, new ICloudManager.OnDownLoadListener() {
            @Override
            public void onProgress(long length, long total) {
                // Completion is detected here rather than in onFinish, which does nothing; the
                // local path is set on the message before the message is passed to onSuccess.
                if (length == total) {//下载完成
                    voiceMessage.setLocalUrl(filePath);
                    callback.onSuccess(voiceMessage);
                }
            }

            @Override
            public void onError(int errorCode, String errorMsg) {
                LogUtil.e(TAG, "download error:" + errorCode + "," + errorMsg);
                // These three codes lead to a new URL request, which is still bounded by count;
                // any other code fails at once with the URL in the message.
                if (errorCode == 2 || errorCode == 1502 || errorCode == 401) {
                    getDownloadUrl();
                } else {
                    callback.onFail("url:" + url);
                }
            }

            @Override
            public void onFinish(byte[] bytes) {

            }
        });
    }

    /**
     * 该接口定义了下载结果的回调。
     *
     */
    public interface DownloadCallback {

        /**
         * 下载成功。
         *
         * @param voiceMsg
         */
        void onSuccess(ImVoiceMsg voiceMsg);

        /**
         * 下载失败。
         *
         * @param failMessage
         */
        void onFail(String failMessage);
    }

}
