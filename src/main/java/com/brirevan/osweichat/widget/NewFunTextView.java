/*
 * Text view that styles itself as a fixed label. Every constructor ends in init, which sets the
 * background, centred text, colour, size and a shadow from resources, replacing whatever XML
 * attributes set for these.
 */
package com.brirevan.osweichat.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.TextView;

import com.brirevan.osweichat.R;

/**
 * Description：新功能标签。
 */
public class NewFunTextView extends TextView {

    public NewFunTextView(Context context) {
        this(context, null);
    }

    public NewFunTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NewFunTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        setBackgroundResource(R.drawable.item_wei_chat_new_bg);
        setGravity(Gravity.CENTER);
        setText(R.string.new_fun);
        setTextColor(getResources().getColor(R.color.color_ffffff));
        // The dimension is already in pixels, so the size is given in PX units to avoid scaling it
        // a second time. getDimensionPixelOffset truncates it to an int.
        setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelOffset(R.dimen.sp_12));
        setShadowLayer(getResources().getDimensionPixelOffset(R.dimen.dp_3), 0,
                getResources().getDimensionPixelOffset(R.dimen.dp_2), getResources().getColor(R.color.color_fd4470));
    }
}
