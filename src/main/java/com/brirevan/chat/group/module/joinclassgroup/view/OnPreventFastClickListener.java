/*
 * Forwards a click to onRealClick only when at least intervalTime milliseconds (1000 unless the
 * constructor sets it) have passed since the last forwarded click, and drops faster clicks.
 */
package com.brirevan.chat.group.module.joinclassgroup.view;

import android.view.View;

/**
 * 防止快速点击
 *
 */

public abstract class OnPreventFastClickListener implements View.OnClickListener {

    private long lastClickTime;

    private static final int DEFAULT_MIN_CLICK_DELAY_TIME = 1000;

    private int intervalTime = DEFAULT_MIN_CLICK_DELAY_TIME;

    public OnPreventFastClickListener() {
    }

    public OnPreventFastClickListener(int defaultMinClickDelayTime) {
        intervalTime = defaultMinClickDelayTime;
    }

    @Override
    public void onClick(View v) {
        long currentTime = System.currentTimeMillis();
        // Dropped clicks leave lastClickTime unchanged, so the window counts from the last
        // accepted click, and the first click passes because lastClickTime starts at 0.
        if (currentTime - lastClickTime >= intervalTime) {
            lastClickTime = currentTime;
            onRealClick(v);
        }
    }

    public abstract void onRealClick(View v);
}
