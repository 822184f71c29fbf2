/*
 * A FrameLayout whose children can be cut off from touch input by a switch. While
 * setIntercept(true) is in effect, the layout takes every touch event itself and none reaches a
 * child. The action code of each dispatched event is logged.
 */
package com.brirevan.business.common.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import com.brirevan.log.LogUtil;

public class InterceptFrameLayout extends FrameLayout {

    private boolean isIntercept = false;

    public InterceptFrameLayout(Context context) {
        super(context);
    }

    public InterceptFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public InterceptFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Returning true makes the layout handle the rest of the gesture in its own onTouchEvent
        // instead of passing it to children.
        if (isIntercept) {
            LogUtil.i("InterceptFrameLayout", "拦截touch事件，不向子View分发");
            return true;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        LogUtil.i("InterceptFrameLayout", "dispatchTouchEvent ev:" + ev.getAction());
        return super.dispatchTouchEvent(ev);
    }

    public void setIntercept(boolean intercept) {
        isIntercept = intercept;
    }
}
