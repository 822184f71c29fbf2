package com.brirevan.business.common.widget;

import android.content.Context;
import android.support.v4.widget.NestedScrollView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

/**
 * A NestedScrollView that reports when it scrolls and when it stops, and a pull down while it is
 * already at the top. Scrolling can be switched off.
 */
public class ContentScrollView extends NestedScrollView {

    private static final long STOP_DELAY = 100;

    private boolean scrollEnable = true;

    private boolean scrolling;

    private float downY;

    private boolean downAtTop;

    private boolean fromTopReported;

    private final int touchSlop;

    private OnScrollStatusListener onScrollStatusListener;

    private final Runnable stopCheck = new Runnable() {
        @Override
        public void run() {
            scrolling = false;
            if (onScrollStatusListener != null) {
                onScrollStatusListener.onScrollStop();
            }
        }
    };

    public interface OnScrollStatusListener {
        void onScrollStop();

        void onScrolling();

        void onFromTopScrollDown();
    }

    public ContentScrollView(Context context) {
        this(context, null);
    }

    public ContentScrollView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ContentScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setOnScrollStatusListener(OnScrollStatusListener listener) {
        this.onScrollStatusListener = listener;
    }

    public void setScrollEnable(boolean scrollEnable) {
        this.scrollEnable = scrollEnable;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (!scrolling) {
            scrolling = true;
            if (onScrollStatusListener != null) {
                onScrollStatusListener.onScrolling();
            }
        }
        // Stopped once no scroll change came for STOP_DELAY.
        removeCallbacks(stopCheck);
        postDelayed(stopCheck, STOP_DELAY);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        checkFromTop(ev);
        return scrollEnable && super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        checkFromTop(ev);
        if (!scrollEnable) {
            return false;
        }
        return super.onTouchEvent(ev);
    }

    private void checkFromTop(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                downAtTop = getScrollY() == 0;
                fromTopReported = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (downAtTop && !fromTopReported && ev.getY() - downY > touchSlop) {
                    fromTopReported = true;
                    if (onScrollStatusListener != null) {
                        onScrollStatusListener.onFromTopScrollDown();
                    }
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(stopCheck);
        super.onDetachedFromWindow();
    }
}
