/*
 * Callback notified when a page is closed by sliding it away.
 */
package com.brirevan.location.widget.slideback;

public interface OnSlide {

    /**
     * 页面滑动关闭
     */
    void onSlideBack();
}
