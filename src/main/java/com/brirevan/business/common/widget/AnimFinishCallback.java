/*
 * Single-method callback that showSendAnimation in BaseVolumeView receives for reporting that the
 * animation has finished.
 */
package com.brirevan.business.common.widget;

/**
 * 动画完成后的回调接口
 */
public interface AnimFinishCallback {
    void onAnimFinish();
}
