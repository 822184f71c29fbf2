// Stands in for com.brirevan.ui.widget.item.clickScale.LeftIconItemWithExtraInfo of the watch maker's shared ui
// library: a list row with an icon on the left, a title and a line of extra information, that shrinks
// a little while pressed.
package com.brirevan.ui.widget.item.clickScale;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brirevan.ui.widget.R;
import com.brirevan.ui.widget.util.PressAnimHelper;
import com.brirevan.ui.widget.util.UiCommonUtil;

public class LeftIconItemWithExtraInfo extends LinearLayout {

    private ImageView imageView;
    private TextView tvTitle;
    private TextView tvExtra;
    private PressAnimHelper pressAnimHelper;

    public LeftIconItemWithExtraInfo(Context context) {
        this(context, null);
    }

    public LeftIconItemWithExtraInfo(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LeftIconItemWithExtraInfo(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        int padding = UiCommonUtil.dp2Px(context, 12f);
        setPadding(padding, padding / 2, padding, padding / 2);
        LayoutInflater.from(context).inflate(R.layout.ui_widget_item_left_icon_with_extra_info, this, true);
        imageView = (ImageView) findViewById(R.id.ui_widget_item_icon);
        tvTitle = (TextView) findViewById(R.id.ui_widget_item_title);
        tvExtra = (TextView) findViewById(R.id.ui_widget_item_extra);
        pressAnimHelper = new PressAnimHelper(this, false, true);
    }

    public ImageView getImageView() {
        return imageView;
    }

    public TextView getTvTitle() {
        return tvTitle;
    }

    public TextView getTvExtra() {
        return tvExtra;
    }

    public void setClickListener(final OnClickListener listener) {
        if (listener == null) {
            setOnClickListener(null);
            return;
        }
        setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onClick(v);
            }
        });
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (isClickable()) {
            switch (ev.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    pressAnimHelper.press();
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    pressAnimHelper.release();
                    break;
                default:
                    break;
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    public interface OnClickListener {
        void onClick(View view);
    }
}
