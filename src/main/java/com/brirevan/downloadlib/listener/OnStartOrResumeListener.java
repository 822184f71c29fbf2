package com.brirevan.downloadlib.listener;

/**
 * 下载开始或恢复监听
 */

public interface OnStartOrResumeListener {

    /**
     * 下载开始或恢复时回调
     */
    void onStartOrResume();
}
