/*
 * Lets a downloader report the start, success or failure of fetching audio for one
 * TextToVoiceBean; a failure also carries a string error code.
 */
package com.brirevan.media.tts;

import com.brirevan.media.tts.bean.TextToVoiceBean;

public interface DownloadCallback {

    /**
     * 下载完成回调
     */
    void onDownloadSuccess(TextToVoiceBean textToVoiceBean);

    /**
     * 下载失败回调
     */
    void onDownloadFail(TextToVoiceBean textToVoiceBean, String errorCode);

    /**
     * 开始下载回调
     */
    void onDownloadStart(TextToVoiceBean textToVoiceBean);

}
