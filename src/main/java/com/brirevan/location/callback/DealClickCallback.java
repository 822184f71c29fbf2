/*
 * Single-method callback through which a click handler asks its owner to finish the activity.
 */
package com.brirevan.location.callback;

/**
 * 处理消息中心列表点击事件回调
 */

public interface DealClickCallback {
    void finishActivity();
}
