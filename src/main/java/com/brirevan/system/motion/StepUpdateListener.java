package com.brirevan.system.motion;

/**
 * 步数更新监听器，用于接收步数数据更新通知
 *
 */

public interface StepUpdateListener {

    /**
     * 步数更新回调，收到回调后通过 {@link MotionClient#getSensorStep()}
     * 或者 {@link MotionClient#getTodayStep()} 获取步数数据
     */
    void onStepChanged();
}
