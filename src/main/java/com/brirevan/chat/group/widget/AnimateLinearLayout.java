/*
 * A linear layout that accepts no touches at all while it is disabled, so neither it nor its
 * children react to them.
 */
package com.brirevan.chat.group.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.brirevan.ui.widget.scalablecontainer.AppLinearLayout;

public class AnimateLinearLayout extends AppLinearLayout {

    public AnimateLinearLayout(Context context) {
        super(context);
    }

    public AnimateLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AnimateLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Returning false for ACTION_DOWN tells the parent that this view takes no part in the
        // gesture, so the rest of that gesture is not sent here.
        if (!isEnabled()) {
            return false;
        }
        return super.dispatchTouchEvent(ev);
    }
}
