package com.brirevan.chat.message.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import com.brirevan.business.common.widget.ScrollLayout;

/**
 * 好友资料页天才秀背景：自己未处理的触摸交给上层的 ScrollLayout，以便从背景处拖动面板
 */
public class FriendFrameLayout extends FrameLayout {

    private ScrollLayout mScrollLayout;

    public FriendFrameLayout(Context context) {
        super(context);
    }

    public FriendFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setScrollLayout(ScrollLayout scrollLayout) {
        mScrollLayout = scrollLayout;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean handled = super.onTouchEvent(event);
        if (mScrollLayout != null && mScrollLayout.isEnable()) {
            return mScrollLayout.onTouchEvent(event) || handled;
        }
        return handled;
    }
}
