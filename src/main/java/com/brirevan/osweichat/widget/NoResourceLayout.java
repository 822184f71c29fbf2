/*
 * Overlay view that inflates its own layout and forwards clicks on one image to an optional
 * OnItemClick registered by the host. It claims every other touch, so nothing beneath it reacts.
 */
package com.brirevan.osweichat.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import com.brirevan.log.LogUtil;
import com.brirevan.osweichat.R;

/**
 * Description：无资源提示视图
 */
public class NoResourceLayout extends LinearLayout implements View.OnClickListener{
    private static final String TAG = "osweichat_NoResourceLayout";
    private OnItemClick onItemClick;
    public void setOnItemClick(OnItemClick onItemClick) {
        this.onItemClick = onItemClick;
    }
    public NoResourceLayout(Context context) {
        this(context, null);
    }

    public NoResourceLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NoResourceLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(context).inflate(R.layout.window_no_resource, this);
        findViewById(R.id.iv_no_message).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_no_message) {
            // A missing listener is logged and the click dropped. The listener may be set at any
            // time after construction, since it is read only when a click arrives.
            if (onItemClick == null) {
                LogUtil.d(TAG, "onItemClick == null");
                return;
            }
            onItemClick.onClick(v);
        }
    }

    // 消费触摸事件，不再向下层传递
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return true;
    }

    public interface OnItemClick{
        void onClick(View view);
    }
}
