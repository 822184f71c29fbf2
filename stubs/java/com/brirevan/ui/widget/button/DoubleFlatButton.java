// Stands in for com.brirevan.ui.widget.button.DoubleFlatButton of the watch maker's shared ui library:
// a bar of two flat buttons side by side, each a text in its own coloured area.
package com.brirevan.ui.widget.button;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brirevan.ui.widget.R;
import com.brirevan.ui.widget.UiConstants;
import com.brirevan.ui.widget.util.UiBgUtil;
import com.brirevan.ui.widget.util.UiCommonUtil;

public class DoubleFlatButton extends LinearLayout {

    private static final float RADIUS_DP = 24f;

    private LinearLayout leftArea;
    private LinearLayout rightArea;
    private TextView leftButton;
    private TextView rightButton;

    public DoubleFlatButton(Context context) {
        this(context, null);
    }

    public DoubleFlatButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DoubleFlatButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(HORIZONTAL);
        int gap = UiCommonUtil.dp2Px(context, 8f);
        leftArea = new LinearLayout(context);
        rightArea = new LinearLayout(context);
        leftButton = createButton(context, R.string.ui_widget_cancel);
        rightButton = createButton(context, R.string.ui_widget_sure);
        leftArea.addView(leftButton);
        rightArea.addView(rightButton);
        LayoutParams leftParams = new LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1f);
        leftParams.rightMargin = gap / 2;
        LayoutParams rightParams = new LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1f);
        rightParams.leftMargin = gap / 2;
        addView(leftArea, leftParams);
        addView(rightArea, rightParams);
        leftArea.setClickable(true);
        rightArea.setClickable(true);
        setLeftBgColorIdArray(UiConstants.Color.GRAY);
        setRightBgColorIdArray(UiConstants.Color.GREED);
    }

    private TextView createButton(Context context, int textId) {
        TextView button = new TextView(context);
        button.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        button.setGravity(Gravity.CENTER);
        button.setSingleLine(true);
        button.setTextSize(16);
        button.setTextColor(UiCommonUtil.getColor(context, R.color.ui_widget_text));
        button.setText(textId);
        return button;
    }

    public TextView getLeftButton() {
        return leftButton;
    }

    public TextView getRightButton() {
        return rightButton;
    }

    public LinearLayout getRightArea() {
        return rightArea;
    }

    /** colorIds: colour resource ids, end colour first and then start colour. */
    public void setLeftBgColorIdArray(int[] colorIds) {
        leftArea.setBackground(UiBgUtil.getGradientRoundStateDrawable(getContext(), colorIds, UiConstants.Color.MASK,
                UiCommonUtil.dp2Px(getContext(), RADIUS_DP)));
    }

    public void setRightBgColorIdArray(int[] colorIds) {
        rightArea.setBackground(UiBgUtil.getGradientRoundStateDrawable(getContext(), colorIds, UiConstants.Color.MASK,
                UiCommonUtil.dp2Px(getContext(), RADIUS_DP)));
    }

    /** width and height in pixels. */
    public void setEntireSize(int width, int height) {
        ViewGroup.LayoutParams params = getLayoutParams();
        if (params == null) {
            params = new ViewGroup.LayoutParams(width, height);
        } else {
            params.width = width;
            params.height = height;
        }
        setLayoutParams(params);
    }
}
