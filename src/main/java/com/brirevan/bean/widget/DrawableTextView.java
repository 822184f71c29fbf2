package com.brirevan.bean.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A text view that draws its left drawable next to the text and centres the two together,
 * instead of pinning the drawable to the view's left edge.
 */
public class DrawableTextView extends TextView {

    public DrawableTextView(Context context) {
        this(context, null);
    }

    public DrawableTextView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DrawableTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Drawable left = getCompoundDrawables()[0];
        if (left == null) {
            super.onDraw(canvas);
            return;
        }
        float textWidth = getPaint().measureText(getText().toString());
        float bodyWidth = textWidth + left.getIntrinsicWidth() + getCompoundDrawablePadding();
        int contentWidth = getWidth() - getPaddingLeft() - getPaddingRight();
        float offset = Math.max(0, (contentWidth - bodyWidth) / 2);
        int save = canvas.save();
        canvas.translate(offset, 0);
        super.onDraw(canvas);
        canvas.restoreToCount(save);
    }
}
