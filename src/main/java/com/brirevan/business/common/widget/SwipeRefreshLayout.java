package com.brirevan.business.common.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Scroller;

/**
 * Pull to refresh: the first child is the header, laid out above the top, the second the content.
 * Pulling the content down from its top shows the header; short of the header's height the
 * listener hears onNormal, past it onLoose, and letting go past it starts the refresh, which
 * keeps the header shown until stopRefresh.
 */
public class SwipeRefreshLayout extends ViewGroup {

    private static final int SETTLE_DURATION = 250;

    /**
     * Pulls move the content by half the finger's way.
     */
    private static final float DRAG_RATE = 0.5f;

    public interface OnRefreshListener {
        void onNormal();

        void onLoose();

        void onRefresh();
    }

    private final Scroller scroller;

    private final int touchSlop;

    private final int defaultHeaderHeight;

    private OnRefreshListener onRefreshListener;

    private boolean refreshing;

    private boolean pastThreshold;

    private boolean dragging;

    private float downY;

    private float lastY;

    public SwipeRefreshLayout(Context context) {
        this(context, null);
    }

    public SwipeRefreshLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SwipeRefreshLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        scroller = new Scroller(context);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        defaultHeaderHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 48,
                getResources().getDisplayMetrics());
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        this.onRefreshListener = listener;
    }

    public boolean isRefreshing() {
        return refreshing;
    }

    public void setRefreshing(boolean refreshing) {
        if (this.refreshing == refreshing) {
            return;
        }
        this.refreshing = refreshing;
        pastThreshold = false;
        settleTo(refreshing ? threshold() : 0);
    }

    /**
     * Ends the refresh and hides the header again.
     */
    public void stopRefresh() {
        refreshing = false;
        pastThreshold = false;
        settleTo(0);
    }

    private View header() {
        return getChildCount() > 1 ? getChildAt(0) : null;
    }

    private View content() {
        return getChildCount() > 1 ? getChildAt(1) : (getChildCount() == 1 ? getChildAt(0) : null);
    }

    private int threshold() {
        View header = header();
        return header != null && header.getMeasuredHeight() > 0 ? header.getMeasuredHeight() : defaultHeaderHeight;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child == content()) {
                child.measure(MeasureSpec.makeMeasureSpec(width - getPaddingLeft() - getPaddingRight(), MeasureSpec.EXACTLY),
                        MeasureSpec.makeMeasureSpec(height - getPaddingTop() - getPaddingBottom(), MeasureSpec.EXACTLY));
            } else {
                measureChild(child, widthMeasureSpec, heightMeasureSpec);
            }
        }
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int width = r - l;
        View header = header();
        if (header != null) {
            int left = (width - header.getMeasuredWidth()) / 2;
            header.layout(left, getPaddingTop() - header.getMeasuredHeight(), left + header.getMeasuredWidth(), getPaddingTop());
        }
        View content = content();
        if (content != null) {
            content.layout(getPaddingLeft(), getPaddingTop(), getPaddingLeft() + content.getMeasuredWidth(),
                    getPaddingTop() + content.getMeasuredHeight());
        }
    }

    private int pulled() {
        return -getScrollY();
    }

    private void settleTo(int pulled) {
        scroller.abortAnimation();
        scroller.startScroll(0, getScrollY(), 0, -pulled - getScrollY(), SETTLE_DURATION);
        postInvalidateOnAnimation();
    }

    @Override
    public void computeScroll() {
        if (scroller.computeScrollOffset()) {
            scrollTo(0, scroller.getCurrY());
            postInvalidateOnAnimation();
        }
    }

    private boolean contentCanScrollUp() {
        View content = content();
        return content != null && content.canScrollVertically(-1);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!isEnabled() || refreshing) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                lastY = downY;
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (ev.getY() - downY > touchSlop && !contentCanScrollUp()) {
                    dragging = true;
                    lastY = ev.getY();
                }
                break;
            default:
                break;
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled() || refreshing) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastY = event.getY();
                return true;
            case MotionEvent.ACTION_MOVE:
                float delta = (event.getY() - lastY) * DRAG_RATE;
                lastY = event.getY();
                int pulled = Math.max(0, (int) (pulled() + delta));
                scrollTo(0, -pulled);
                boolean past = pulled >= threshold();
                if (past != pastThreshold && onRefreshListener != null) {
                    if (past) {
                        onRefreshListener.onLoose();
                    } else {
                        onRefreshListener.onNormal();
                    }
                }
                pastThreshold = past;
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                if (pastThreshold && event.getActionMasked() == MotionEvent.ACTION_UP) {
                    refreshing = true;
                    settleTo(threshold());
                    if (onRefreshListener != null) {
                        onRefreshListener.onRefresh();
                    }
                } else {
                    pastThreshold = false;
                    settleTo(0);
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }
}
