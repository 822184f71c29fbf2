// Stands in for com.brirevan.ui.widget.button.LongHollowButton of the watch maker's shared ui library:
// a long button drawn as a rounded outline.
package com.brirevan.ui.widget.button;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brirevan.ui.widget.R;
import com.brirevan.ui.widget.UiConstants;
import com.brirevan.ui.widget.util.UiBgUtil;
import com.brirevan.ui.widget.util.UiCommonUtil;

public class LongHollowButton extends TextView {

    private static final float RADIUS_DP = 24f;

    private float strokeWidthDp = 2f;
    private int strokeColor;

    public LongHollowButton(Context context) {
        this(context, null);
    }

    public LongHollowButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LongHollowButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setGravity(Gravity.CENTER);
        setSingleLine(true);
        setClickable(true);
        setFocusable(true);
        setTextColor(UiCommonUtil.getColor(context, R.color.ui_widget_text));
        if (getText().length() == 0) {
            setText(R.string.ui_widget_sure);
        }
        strokeColor = UiCommonUtil.getColor(context, R.color.ui_widget_text_secondary);
        updateBackground();
    }

    /** The text of the button (the button itself). */
    public TextView getTv() {
        return this;
    }

    /** width and height in pixels. */
    public void setButtonSize(int width, int height) {
        ViewGroup.LayoutParams params = getLayoutParams();
        if (params == null) {
            params = new ViewGroup.LayoutParams(width, height);
        } else {
            params.width = width;
            params.height = height;
        }
        setLayoutParams(params);
    }

    /** width of the outline in dp. */
    public void setStrokeWidth(float strokeWidthDp) {
        this.strokeWidthDp = strokeWidthDp;
        updateBackground();
    }

    /** color: the outline's colour value. */
    public void setStrokeColor(int color) {
        this.strokeColor = color;
        updateBackground();
    }

    private void updateBackground() {
        Context context = getContext();
        float radius = UiCommonUtil.dp2Px(context, RADIUS_DP);
        GradientDrawable normal = new GradientDrawable();
        normal.setCornerRadius(radius);
        normal.setStroke(Math.max(1, UiCommonUtil.dp2Px(context, strokeWidthDp)), strokeColor);
        GradientDrawable pressed = new GradientDrawable();
        pressed.setCornerRadius(radius);
        pressed.setColor(UiCommonUtil.getColor(context, UiConstants.Color.MASK[0]));
        pressed.setStroke(Math.max(1, UiCommonUtil.dp2Px(context, strokeWidthDp)),
                UiCommonUtil.getColor(context, R.color.ui_widget_text));
        setBackground(UiBgUtil.getStateDrawable(normal, pressed));
    }
}
