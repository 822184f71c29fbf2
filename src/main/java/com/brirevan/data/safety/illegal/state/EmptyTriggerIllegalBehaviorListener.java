/*
 * Default listener that each state's constructor installs, so notifications that arrive before a
 * real listener is set only log a warning instead of reaching a null reference.
 */
package com.brirevan.data.safety.illegal.state;

import com.brirevan.log.LogUtil;

/**
 * TriggerIllegalBehaviorListener 的默认空实现
 */
public class EmptyTriggerIllegalBehaviorListener implements IllegalBaseState.TriggerIllegalBehaviorListener {
    /**
     * Every callback below logs this tag at warning level and does nothing else.
     */
    private static final String TAG = "EmptyTriggerIllegalBehaviorListener";

    @Override
    public void onTriggerIllegalTip() {
        LogUtil.w(TAG, "don't deal nothing");
    }

    @Override
    public void onTriggerDelaySend() {
        LogUtil.w(TAG, "don't deal nothing");
    }

    @Override
    public void onTriggerDisableSend() {
        LogUtil.w(TAG, "don't deal nothing");
    }

    @Override
    public void onTriggerHighRisk() {
        LogUtil.w(TAG, "don't deal nothing");
    }

    @Override
    public void onTriggerHighRiskDisableSend() {
        LogUtil.w(TAG, "don't deal nothing");
    }
}
