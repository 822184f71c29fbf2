package com.brirevan.chat.group.widget.InfoPickerView;

/**
 *
 * 滚动监听
 */
public interface OnScrollListener {

    /**
     * idle
     */
    int SCROLL_STATE_IDLE = 0;

    /**
     * scrolling because of touch, and not because of fling
     */
    int SCROLL_STATE_TOUCH_SCROLL = 1;

    /**
     * Scrolling because of  fling
     */
    int SCROLL_STATE_FLING = 2;

    /**
     * 滚动状态改变时回调的接口0:空闲状态 1:用户触摸滚动 2:惯性滚动
     * 
     * @param view 触发回调的选择器
     */
    void onScrollStateChange(InfoPickerView view,int scrollState);
}
