/*
 * Hands a held press on the given record view over to that view. A qualifying down is intercepted
 * and a timer started; if the finger stays past the delay, the saved down and every later event go
 * to the record view and the parent is told not to intercept. Lifting earlier cancels the timer,
 * so the record view sees nothing.
 */
package com.brirevan.chat.message.widget;

import android.content.Context;
import android.graphics.Point;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.brirevan.business.common.widget.RecordImageView;
import com.brirevan.log.LogUtil;

public class MsgFrameLayout extends FrameLayout {
    private static final String TAG = MsgFrameLayout.class.getSimpleName();
    /**
     * Hold time in milliseconds before the gesture goes to the record view; 200 unless
     * setDelayedTime changes it.
     */
    private int mDelayedTime = 200;
    /**
     * Set by the timer and cleared on each new down; while true, onTouchEvent forwards events to
     * the record view.
     */
    private boolean isArriveTime = false;
    private MotionEvent downEvent;
    private Runnable mRunnable = new Runnable() {
        @Override
        public void run() {
            // The saved down is replayed first, so the record view gets a sequence that starts at
            // the press point.
            isArriveTime = true;
            if (mRecordImageView != null){
                mRecordImageView.onTouchEvent(downEvent);
                getParent().requestDisallowInterceptTouchEvent(true);
                LogUtil.d(TAG,"run: requestDisallowInterceptTouchEvent");
            }
        }
    };

    private MotionEvent moveEvent;

    private RecordImageView mRecordImageView;
    private RecyclerView mRecyclerView;
    private float topBorder;
    private boolean isFilterDelay;

    public MsgFrameLayout(Context context) {
        super(context);
    }

    public MsgFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MsgFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setRecyclerView(RecyclerView recyclerView) {
        this.mRecyclerView = recyclerView;
    }

    public void setRecordImageView(RecordImageView recordImageView) {
        this.mRecordImageView = recordImageView;
    }

    public void setFilterDelay(boolean filterDelay) {
        this.isFilterDelay = filterDelay;
    }

    public boolean isFilterDelay(){
        return isFilterDelay;
    }

    public void setDelayedTime(int mDelayedTime) {
        this.mDelayedTime = mDelayedTime;
    }

    public void setTopBorder(float topBorder) {
        this.topBorder = topBorder;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Drops a pending timer so it cannot fire after the view is detached.
        removeCallbacks(mRunnable);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN && !isFilterDelay) {
            Point point = new Point((int) ev.getRawX(), (int) ev.getRawY());
            // Raw screen coordinates are compared, so topBorder must be a screen Y: with topBorder
            // 300, a down at raw Y 250 is passed on normally. A record view shifted vertically is
            // also ignored.
            if (ev.getRawY() > topBorder && isTouchPointInView(mRecordImageView, point) && mRecordImageView.getTranslationY() == 0f) {
                isArriveTime =false;
                // A copy is kept because the platform reuses the event object once dispatch
                // returns.
                downEvent = MotionEvent.obtain(ev);
                postDelayed(mRunnable, mDelayedTime);
                return true;
            }else {
                return super.onInterceptTouchEvent(ev);
            }
        }else {
            return super.onInterceptTouchEvent(ev);
        }

    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                isArriveTime = false;
                break;
            case MotionEvent.ACTION_MOVE:
                break;
            case MotionEvent.ACTION_UP:
                removeCallbacks(mRunnable);
                break;
            case MotionEvent.ACTION_CANCEL:
                removeCallbacks(mRunnable);
                break;
        }
        if (isArriveTime) {
            mRecordImageView.onTouchEvent(event);
        }
        return true;
    }

    /**
     * Bounds are inclusive and use measured size: a view at screen (100, 500) measuring 80 by 80
     * reaches (180, 580), so that corner counts as inside and (181, 580) does not.
     */
    public boolean isTouchPointInView(View view, Point point) {
        if (view == null) {
            return false;
        } else {
            int[] location = new int[2];
            view.getLocationOnScreen(location);
            int left = location[0];
            int top = location[1];
            int right = left + view.getMeasuredWidth();
            int bottom = top + view.getMeasuredHeight();
            if (point.x >= left && point.x <= right && point.y >= top && point.y <= bottom) {
                return true;
            }

            return false;
        }
    }
}
