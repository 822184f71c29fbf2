/*
 * Inflates a fixed layout into a frame, relays taps on its root container to a single no-argument
 * callback, and hands out the inner text view so callers set the content themselves. The callback
 * is read at tap time, so it can be set or replaced after construction; with none set, taps do
 * nothing.
 */
package com.brirevan.chat.message.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.brirevan.chat.message.R;
import com.brirevan.log.LogUtil;
import com.brirevan.ui.widget.scalablecontainer.AppLinearLayout;

public class ItemScalableWithBigCorner extends FrameLayout {

    private static final String TAG = "ContentScrollView";
    private final TextView tvContent;
    private OnClickListener listener;

    /**
     * This overloads rather than overrides the platform setter, since it takes the local callback
     * type, so the frame's own click handling is untouched.
     */
    public void setOnClickListener(OnClickListener listener) {
        this.listener = listener;
    }

    public interface OnClickListener{
        void onClick();
    }

    public TextView getTextView() {
        return tvContent;
    }

    public ItemScalableWithBigCorner(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
        init();
    }

    public ItemScalableWithBigCorner(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(context).inflate(R.layout.item_scalable_with_big_corner, this, true);
        AppLinearLayout allRoot = (AppLinearLayout) findViewById(R.id.all_root);
        allRoot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null){
                    listener.onClick();
                }
            }
        });
        tvContent = (TextView) findViewById(R.id.tv_content);
        init();
    }

    private void init() {
        LogUtil.d(TAG,"init");

    }
}
