// Stands in for com.brirevan.ui.widget.util.UiTouchPointUtil of the watch maker's shared ui library.
package com.brirevan.ui.widget.util;

import android.graphics.Point;
import android.graphics.Rect;
import android.view.View;

public class UiTouchPointUtil {

    /** point is in screen coordinates; a null or hidden view holds no point. */
    public static boolean isTouchPointInView(View view, Point point) {
        if (view == null || point == null || view.getVisibility() != View.VISIBLE) {
            return false;
        }
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        Rect rect = new Rect(location[0], location[1], location[0] + view.getWidth(), location[1] + view.getHeight());
        return rect.contains(point.x, point.y);
    }
}
