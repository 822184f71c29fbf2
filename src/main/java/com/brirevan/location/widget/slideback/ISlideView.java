/*
 * Drawable part that paints onto a Canvas for a given slide rate and reports its size and whether
 * it scrolls vertically.
 */
package com.brirevan.location.widget.slideback;

import android.graphics.Canvas;

public interface ISlideView {
    public void onDraw(Canvas canvas, float slideRate);

    public boolean scrollVertical();

    public int getHeight();

    public int getWidth();
}
