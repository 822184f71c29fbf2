/*
 * Frame layout that tells one optional listener when the whole bubble is pressed and released, and
 * passes every touch on unchanged. The listener gets true when a touch starts and false when it
 * ends or is cancelled, and child views still get each event through normal dispatch.
 */
package com.brirevan.common.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

public class BubbleFrameLayout extends FrameLayout {

    private OnBubblePressListener mBubblePressListener;

    public BubbleFrameLayout(Context context) {
        super(context);
    }

    public BubbleFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BubbleFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    public void setOnBubblePressListener(OnBubblePressListener bubblePressListener) {
        mBubblePressListener = bubblePressListener;
    }

    /**
     * This runs before the children see the event, so the listener is told even when a child
     * consumes the touch.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if (mBubblePressListener == null) {
            return super.dispatchTouchEvent(event);
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mBubblePressListener.onBubblePress(true);
                break;
            // ACTION_CANCEL also clears the press; without it, a gesture taken over by a parent
            // would leave the bubble stuck pressed.
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mBubblePressListener.onBubblePress(false);
                break;
            default:
                break;
        }
        return super.dispatchTouchEvent(event);
    }


    public interface OnBubblePressListener {
        void onBubblePress(boolean press);
    }
}
