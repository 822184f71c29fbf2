package com.brirevan.business.common.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.Scroller;

/**
 * A panel that can be pulled down over what lies behind it. Closed, its content sits at the min
 * offset from the top; opened, it is pulled down until only the max offset of it shows at the
 * bottom; with exit support a pull past that goes to the exit offset. Released, it settles at
 * the nearest of these places and reports the status it ends in.
 */
public class ScrollLayout extends FrameLayout {

    private static final int SLOW_DURATION = 600;

    private static final int SETTLE_DURATION = 300;

    public enum Status {
        CLOSED, OPENED, EXIT
    }

    public interface OnScrollChangedListener {
        /**
         * @param currentOffset 0 closed, 1 opened
         */
        void onScrollProgressChanged(float currentOffset);

        void onScrollFinished(Status currentStatus);

        void onChildScroll(int top);
    }

    private final Scroller scroller;

    private final int touchSlop;

    private int minOffset;

    private int maxOffset;

    private int exitOffset;

    private boolean isSupportExit;

    private boolean allowHorizontalScroll = true;

    private boolean enable = true;

    private Status currentStatus = Status.CLOSED;

    private Status targetStatus;

    private OnScrollChangedListener onScrollChangedListener;

    private float downX;

    private float downY;

    private float lastY;

    private boolean dragging;

    public ScrollLayout(Context context) {
        this(context, null);
    }

    public ScrollLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ScrollLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        scroller = new Scroller(context);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setMinOffset(int minOffset) {
        this.minOffset = minOffset;
    }

    public void setMaxOffset(int maxOffset) {
        this.maxOffset = maxOffset;
    }

    public void setExitOffset(int exitOffset) {
        this.exitOffset = exitOffset;
    }

    public void setIsSupportExit(boolean isSupportExit) {
        this.isSupportExit = isSupportExit;
    }

    /**
     * With horizontal scroll allowed, moves that go more sideways than up or down stay with the
     * children.
     */
    public void setAllowHorizontalScroll(boolean allowHorizontalScroll) {
        this.allowHorizontalScroll = allowHorizontalScroll;
    }

    public void setOnScrollChangedListener(OnScrollChangedListener listener) {
        this.onScrollChangedListener = listener;
    }

    public boolean isEnable() {
        return enable;
    }

    public void setEnable(boolean enable) {
        this.enable = enable;
    }

    public Status getCurrentStatus() {
        return currentStatus;
    }

    /**
     * How far the content is pulled down in each place.
     */
    private int positionOf(Status status) {
        switch (status) {
            case OPENED:
                return Math.max(minOffset, getHeight() - maxOffset);
            case EXIT:
                return Math.max(minOffset, getHeight() - exitOffset);
            default:
                return minOffset;
        }
    }

    private int position() {
        return -getScrollY();
    }

    private void moveTo(int position) {
        int max = isSupportExit ? Math.max(positionOf(Status.OPENED), positionOf(Status.EXIT)) : positionOf(Status.OPENED);
        int clamped = Math.max(minOffset, Math.min(max, position));
        scrollTo(0, -clamped);
    }

    public void setToClosed() {
        scroller.abortAnimation();
        targetStatus = null;
        scrollTo(0, -minOffset);
        currentStatus = Status.CLOSED;
    }

    public void scrollToCloseSlowly() {
        smoothScrollTo(Status.CLOSED, SLOW_DURATION);
    }

    /**
     * @return the time the opening takes, in milliseconds
     */
    public int scrollToOpenSlowly() {
        smoothScrollTo(Status.OPENED, SLOW_DURATION);
        return SLOW_DURATION;
    }

    private void smoothScrollTo(Status status, int duration) {
        targetStatus = status;
        int from = position();
        int to = positionOf(status);
        scroller.abortAnimation();
        if (from == to) {
            finishScroll();
            return;
        }
        // Scroller works on scrollY, which is the negative of the position.
        scroller.startScroll(0, -from, 0, -(to - from), duration);
        postInvalidateOnAnimation();
    }

    private void finishScroll() {
        if (targetStatus != null) {
            currentStatus = targetStatus;
            targetStatus = null;
            if (onScrollChangedListener != null) {
                onScrollChangedListener.onScrollFinished(currentStatus);
            }
        }
    }

    @Override
    public void computeScroll() {
        if (scroller.computeScrollOffset()) {
            scrollTo(0, scroller.getCurrY());
            postInvalidateOnAnimation();
        } else if (targetStatus != null) {
            finishScroll();
        }
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (onScrollChangedListener == null) {
            return;
        }
        int closed = positionOf(Status.CLOSED);
        int opened = positionOf(Status.OPENED);
        float progress = opened == closed ? 0 : (float) (position() - closed) / (opened - closed);
        onScrollChangedListener.onScrollProgressChanged(progress);
        onScrollChangedListener.onChildScroll(position());
    }

    private boolean childCanScrollUp() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == VISIBLE && child.canScrollVertically(-1)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!enable) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                lastY = downY;
                dragging = false;
                if (!scroller.isFinished()) {
                    scroller.abortAnimation();
                    dragging = true;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = Math.abs(ev.getX() - downX);
                float dy = ev.getY() - downY;
                if (Math.abs(dy) <= touchSlop || (allowHorizontalScroll && dx > Math.abs(dy))) {
                    break;
                }
                // Closed, only a pull down with the content at its top moves the panel.
                if (currentStatus == Status.CLOSED && (dy < 0 || childCanScrollUp())) {
                    break;
                }
                dragging = true;
                lastY = ev.getY();
                break;
            default:
                break;
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!enable) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastY = event.getY();
                return true;
            case MotionEvent.ACTION_MOVE:
                int delta = (int) (event.getY() - lastY);
                lastY = event.getY();
                moveTo(position() + delta);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                smoothScrollTo(nearestStatus(), SETTLE_DURATION);
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    private Status nearestStatus() {
        int position = position();
        Status nearest = Status.CLOSED;
        int best = Math.abs(position - positionOf(Status.CLOSED));
        int toOpened = Math.abs(position - positionOf(Status.OPENED));
        if (toOpened < best) {
            nearest = Status.OPENED;
            best = toOpened;
        }
        if (isSupportExit && positionOf(Status.EXIT) != positionOf(Status.OPENED)
                && Math.abs(position - positionOf(Status.EXIT)) < best) {
            nearest = Status.EXIT;
        }
        return nearest;
    }
}
