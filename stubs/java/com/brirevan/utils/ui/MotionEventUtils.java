// Stand-in for the watch maker's shared utils library (com.brirevan.utils.ui.MotionEventUtils): the touch point of
// an event, relative to the view that receives it.
package com.brirevan.utils.ui;

import android.view.MotionEvent;

public class MotionEventUtils {

    public static float getX(MotionEvent event) {
        return event.getX(event.getActionIndex());
    }

    public static float getY(MotionEvent event) {
        return event.getY(event.getActionIndex());
    }
}
