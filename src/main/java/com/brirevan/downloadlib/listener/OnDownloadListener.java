/*
 * Callback for a download's final outcome: success, or failure carrying an Error describing the
 * cause.
 */
package com.brirevan.downloadlib.listener;

import com.brirevan.downloadlib.internal.Error;

public interface OnDownloadListener {
    /**
     * 下载成功回调
     */
    void onDownloadComplete();

    /**
     * 任务失败回调,携带错误原因
     *
     * @param error
     */
    void onError(Error error);


}
