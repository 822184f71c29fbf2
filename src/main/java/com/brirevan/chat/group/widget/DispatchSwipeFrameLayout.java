/*
 * A frame layout that detects a rightward swipe-back gesture and still passes every touch on to
 * its children unchanged. It records the raw X on ACTION_DOWN and latches a flag once a move has
 * gone far enough right. When the gesture ends it fires CallBack.onSwipeBack and resets its state.
 * The same flag that turns detection on also answers canScrollHorizontally, so
 * setCanScrollHorizontally(false) turns off both.
 */
package com.brirevan.chat.group.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import com.brirevan.log.LogUtil;

public class DispatchSwipeFrameLayout extends FrameLayout {

    private static final String TAG = "DispatchSwipeFrameLayout";

    private int downX = 0;
    private boolean isDealCallBack = false;
    private CallBack callBack;

    private boolean isCanScrollHorizontally = true;

    public DispatchSwipeFrameLayout(Context context) {
        super(context);
    }

    public DispatchSwipeFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DispatchSwipeFrameLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setCallBack(CallBack callBack) {
        this.callBack = callBack;
    }

    public interface CallBack {
        void onSwipeBack();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        LogUtil.d(TAG, "dispatchTouchEvent: event = [" + event + "]");
        LogUtil.d(TAG, "dispatchTouchEvent: isCanScrollHorizontally = [" + isCanScrollHorizontally + "]");
        if (isCanScrollHorizontally) {

            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                downX = (int) event.getRawX();
            }

            if (MotionEvent.ACTION_MOVE == event.getAction()) {
                int diffX = (int) event.getRawX() - downX;
                // Only a positive difference counts, and it must exceed 30% of the width. On a
                // view 400 px wide, the finger must move more than 120 px right. Once set, the
                // flag stays set even if the finger moves back.
                if (diffX > getWidth() * 0.3f) {
                    isDealCallBack = true;
                }
            }

            // 调用后自动重置 isDealCallBack
            if (MotionEvent.ACTION_UP == event.getAction() || MotionEvent.ACTION_CANCEL == event.getAction()) {
                // CANCEL triggers the callback just as UP does, so an interrupted swipe that
                // passed the threshold still counts. downX and the flag are cleared for the next
                // gesture.
                downX = 0;
                LogUtil.d(TAG, "dispatchTouchEvent: isDealCallBack = [" + isDealCallBack + "]");
                if (isDealCallBack) {
                    if (callBack != null) {
                        callBack.onSwipeBack();
                    }
                }
                isDealCallBack = false;
            }

            return super.dispatchTouchEvent(event);

        } else {
            return super.dispatchTouchEvent(event);
        }
    }


    public void setCanScrollHorizontally(boolean canScrollHorizontally) {
        isCanScrollHorizontally = canScrollHorizontally;
    }

    @Override
    public boolean canScrollHorizontally(int direction) {
        // Returns the same flag for both directions and ignores the direction argument.
        return isCanScrollHorizontally;
    }
}
