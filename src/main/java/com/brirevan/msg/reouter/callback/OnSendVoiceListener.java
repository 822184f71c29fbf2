/*
 * Callback pair that reports the outcome of a voice send, each method keyed by the dispatch id.
 */
package com.brirevan.msg.reouter.callback;

/**
 * 发送语音返回类
 * Description :
 * PackageName : com.brirevan.msg.reouter.callback
 */
public interface OnSendVoiceListener {

    void onSendSuccess(String dispatchId, long serviceTime);

    void onSendFailure(String dispatchId,int errorCode);
}
