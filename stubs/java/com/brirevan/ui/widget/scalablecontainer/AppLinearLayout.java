// Stands in for com.brirevan.ui.widget.scalablecontainer.AppLinearLayout of the watch maker's shared ui library:
// a LinearLayout that shrinks and dims a little while a tap presses it.
package com.brirevan.ui.widget.scalablecontainer;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.LinearLayout;

import com.brirevan.ui.widget.util.PressAnimHelper;

public class AppLinearLayout extends LinearLayout {

    private PressAnimHelper pressAnimHelper;

    public AppLinearLayout(Context context) {
        this(context, null);
    }

    public AppLinearLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AppLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        pressAnimHelper = new PressAnimHelper(this, true, true);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (isClickable() || isLongClickable()) {
            switch (ev.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    pressAnimHelper.press();
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    pressAnimHelper.release();
                    break;
                default:
                    break;
            }
        }
        return super.dispatchTouchEvent(ev);
    }
}
