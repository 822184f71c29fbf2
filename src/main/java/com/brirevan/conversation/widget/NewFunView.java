/*
 * Text badge that shows the new-feature string centered in white with a drop shadow and a drawable
 * background.
 */
package com.brirevan.conversation.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.TextView;

import com.brirevan.conversation.R;

/**
 * 新功能小图标
 */
public class NewFunView extends TextView {
    /**
     * Every constructor ends here, so init runs once per instance whichever one is used.
     */
    public NewFunView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public NewFunView(Context context, AttributeSet attrs) {
        this(context, attrs,0);
    }

    public NewFunView(Context context) {
        this(context, null);
    }

    private void init() {
        setGravity(Gravity.CENTER);
        setText(R.string.new_fun);
        setTextColor(getResources().getColor(R.color.color_ffffff));
        // The dimension is read as pixels and passed with COMPLEX_UNIT_PX, so it is not scaled a
        // second time.
        setTextSize(TypedValue.COMPLEX_UNIT_PX,getResources().getDimensionPixelOffset(R.dimen.sp_12));
        setShadowLayer(getResources().getDimensionPixelOffset(R.dimen.dp_3),0,getResources().getDimensionPixelOffset(R.dimen.dp_2),getResources().getColor(R.color.color_bc0101));
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Set on each attach to a window rather than in init, so it is reapplied whenever the view
        // is attached again.
        setBackgroundResource(R.drawable.item_wei_chat_new_bg);
    }
}
