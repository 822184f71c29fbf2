// Stands in for com.brirevan.ui.widget.button.LongSolidButton of the watch maker's shared ui library:
// a long button filled with a colour gradient.
package com.brirevan.ui.widget.button;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brirevan.ui.widget.R;
import com.brirevan.ui.widget.UiConstants;
import com.brirevan.ui.widget.util.UiBgUtil;
import com.brirevan.ui.widget.util.UiCommonUtil;

public class LongSolidButton extends TextView {

    private static final float RADIUS_DP = 24f;

    public LongSolidButton(Context context) {
        this(context, null);
    }

    public LongSolidButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LongSolidButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setGravity(Gravity.CENTER);
        setSingleLine(true);
        setClickable(true);
        setFocusable(true);
        setTextColor(UiCommonUtil.getColor(context, R.color.ui_widget_text));
        if (getText().length() == 0) {
            setText(R.string.ui_widget_sure);
        }
        setBgColorIdArray(UiConstants.Color.GREED);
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

    /** colorIds: colour resource ids, end colour first and then start colour. */
    public void setBgColorIdArray(int[] colorIds) {
        setBackground(UiBgUtil.getGradientRoundStateDrawable(getContext(), colorIds, UiConstants.Color.MASK,
                UiCommonUtil.dp2Px(getContext(), RADIUS_DP)));
    }
}
