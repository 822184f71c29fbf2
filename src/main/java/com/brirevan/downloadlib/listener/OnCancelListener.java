package com.brirevan.downloadlib.listener;

/**
 * 取消监听
 */
public interface OnCancelListener {
    /**
     * 任务取消时回调
     */
    void onCancel();
}
