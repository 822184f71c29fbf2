/*
 * A ScrollView that takes a touch gesture for itself once the finger has moved vertically farther
 * than the system touch slop from where it went down, so child views cannot hold on to a vertical
 * drag. All other gestures fall back to the standard ScrollView interception.
 */
package com.brirevan.data.safety.illegal.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.ScrollView;

/**
 * 竖向滑动距离超过系统滑动阈值时，由ScrollView拦截触摸事件，防止上下滑动失效。
 */
public class ScrollInterceptScrollView extends ScrollView {

    private int downX;
    private int downY;
    private int mTouchSlop;

    public ScrollInterceptScrollView(Context context) {
        this(context,null);
    }

    public ScrollInterceptScrollView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ScrollInterceptScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // The slop is in pixels, scaled for screen density; every constructor path reaches one of
        // these two assignments.
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public ScrollInterceptScrollView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        int action = ev.getAction();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                downX = (int) ev.getRawX();
                downY = (int) ev.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                int moveY = (int) ev.getRawY();
                // Raw screen coordinates are compared. With a slop of 16, a finger moving from
                // y=300 to y=317 gives 17 and the gesture is intercepted; at y=316 it is not.
                if (Math.abs(moveY - downY) > mTouchSlop) {
                    return true;
                }
        }
        return super.onInterceptTouchEvent(ev);
    }

}
