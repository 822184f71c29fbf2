/*
 * Callback that reports whether clearing the unchecked-message count succeeded.
 */
package com.brirevan.active.nearbyactivity.interfaces;

/**
 * Description :清除未查阅附近活动消息条数的回调接口
 */
public interface IClearUncheckCallBack {

    void clearUnchecked(boolean isSuc);
}
