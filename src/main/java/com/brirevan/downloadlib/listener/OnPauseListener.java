package com.brirevan.downloadlib.listener;

/**
 * 暂停监听
 */

public interface OnPauseListener {
    /**
     * 任务暂停时回调
     */
    void onPause();
}
