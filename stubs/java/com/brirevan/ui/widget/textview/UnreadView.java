// Stands in for com.brirevan.ui.widget.textview.UnreadView of the watch maker's shared ui library:
// the red badge with the count of unread messages.
package com.brirevan.ui.widget.textview;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

import com.brirevan.ui.widget.R;
import com.brirevan.ui.widget.util.UiCommonUtil;

public class UnreadView extends TextView {

    private static final int MAX_SHOWN = 99;

    public UnreadView(Context context) {
        this(context, null);
    }

    public UnreadView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public UnreadView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setGravity(Gravity.CENTER);
        setSingleLine(true);
        setTextSize(12);
        setTextColor(UiCommonUtil.getColor(context, R.color.ui_widget_text));
        int padding = UiCommonUtil.dp2Px(context, 5f);
        setPadding(padding, 0, padding, 0);
        setMinWidth(UiCommonUtil.dp2Px(context, 18f));
        GradientDrawable background = new GradientDrawable();
        background.setColor(UiCommonUtil.getColor(context, R.color.ui_widget_unread_bg));
        background.setCornerRadius(UiCommonUtil.dp2Px(context, 9f));
        setBackground(background);
    }

    /** Shows the count, "99+" above 99; a count of 0 or less hides the badge. */
    public void showNumber(int number) {
        if (number <= 0) {
            hideView();
            return;
        }
        setText(number > MAX_SHOWN ? MAX_SHOWN + "+" : String.valueOf(number));
        setVisibility(VISIBLE);
    }

    public void hideView() {
        setVisibility(GONE);
    }
}
