package com.brirevan.downloadlib.listener;

import com.brirevan.downloadlib.Progress;

/**
 * 进度监听
 */
public interface OnProgressListener {
    /**
     * 任务进度发生变化时回调
     *
     * @param progress
     */
    void onProgress(Progress progress);
}
