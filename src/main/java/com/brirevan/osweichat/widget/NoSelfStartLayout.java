/*
 * Overlay view with two click targets. One forwards to an optional OnItemClick set by the host;
 * the other launches an explicitly named activity in another package. Touches that neither child
 * consumes are claimed by onTouchEvent, so views under the overlay stay inert.
 */
package com.brirevan.osweichat.widget;

import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.brirevan.log.LogUtil;
import com.brirevan.osweichat.R;

/**
 * Description：无自启动提示视图
 */
public class NoSelfStartLayout extends LinearLayout implements View.OnClickListener {
    private static final String TAG = "osweichat_NoSelfStartLayout";
    private OnItemClick onItemClick;
    boolean supportSelfStart = false;
    public void setOnItemClick(OnItemClick onItemClick) {
        this.onItemClick = onItemClick;
    }

    public NoSelfStartLayout(Context context) {
        this(context, null);
    }

    public NoSelfStartLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NoSelfStartLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(context).inflate(R.layout.window_no_self_start, this);
        ((LinearLayout) findViewById(R.id.lv_show_list_root)).setOnClickListener(this);
        ((RelativeLayout) findViewById(R.id.rl_weichat_icon_root)).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.lv_show_list_root) {
            if (onItemClick == null) {
                LogUtil.i(TAG, "onItemClick is null");
                return;
            }
            onItemClick.onClick(v);
        }
        // The ids are distinct, so at most one of the two branches runs per click. This branch
        // needs no listener.
        if (id == R.id.rl_weichat_icon_root) {
            startWeichatProcess();
        }
    }

    private void startWeichatProcess() {
        LogUtil.i(TAG,"startWeichatProcess");
        ComponentName componentName = new ComponentName("com.brirevan.weichat", "com.brirevan.weichat.module.WeiChatActivity");
        Intent intent = new Intent();
        // An explicit component, so the launch goes only to that class in that package or fails.
        intent.setComponent(componentName);
        // The launch goes through the application context rather than an Activity, which requires
        // the new-task flag for it to be accepted.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            getContext().getApplicationContext().startActivity(intent);
        } catch (ActivityNotFoundException e) {
            LogUtil.i(TAG, "startWeichatProcess failed: " + e.getMessage());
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
