/*
 * Callback interface fired when the queue rejects a download request.
 */
package com.brirevan.downloadlib.listener;

/**
 * 添加下载任务失败回调
 */
public interface OnAddTaskFailListener {
    void onAddTaskFail();
}
