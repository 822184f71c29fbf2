/*
 * Overlay view inflated from its own layout. It forwards clicks on its single button to an
 * optional OnItemClick set by the host and claims every other touch that reaches it.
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
 * Description：无权限提示视图
 */
public class NoPermissionLayout extends LinearLayout implements View.OnClickListener{
    private static final String TAG = "NoPermissionLayout";
    private OnItemClick onItemClick;
    public void setOnItemClick(OnItemClick onItemClick) {
        this.onItemClick = onItemClick;
    }
    public NoPermissionLayout(Context context) {
        this(context, null);
    }

    public NoPermissionLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NoPermissionLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(context).inflate(R.layout.window_no_permission, this);
        findViewById(R.id.bt_goto_permission).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        LogUtil.d(TAG, "onClick: " +id);
        // Every click id is logged. With no listener set, the click goes no further, and only the
        // button's id can reach the listener.
        if (id == R.id.bt_goto_permission && onItemClick != null) {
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
