/*
 * Shows a centred loading-text layer over a parent view while a page loads, and keeps per-key
 * timestamps so callers can limit how often the layer appears. The timestamp map is static and
 * shared by all instances, while the layer itself belongs to each instance. createMaskView must
 * run before showMask and hideMask, and the listener is notified before each add and each remove.
 */
package com.brirevan.business.common.utils;

import android.content.Context;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brirevan.log.LogUtil;
import com.brirevan.resource.R;

import java.util.HashMap;

/**
 * 进入某个页面前，是否显示过度动画图层{@code maskView}
 *
 */

public class PageLoadMaskUtil {

    /**
     * Four hours: 4 × 60 × 60 × 1000 = 14,400,000 ms.
     */
    public static final long MASK_EXPIRE_MS = 4 * 60 * 60 * 1000;
    private static final String TAG = "PageLoadMaskUtil";
    private static HashMap<String, Long> lastShownTimes = new HashMap<>();

    private LinearLayout maskView;
    private LoadStatusChangeListener statusListener;

    public static void markShown(String timeKey) {
        lastShownTimes.put(timeKey, System.currentTimeMillis());
    }

    /**
     * A key that was never marked may show. Otherwise it may show again once expireTime has
     * passed; for example, a key marked at 1,000 with an expiry of 500 is allowed again from 1,500
     * on.
     */
    public static boolean mayShowAgain(String timeKey, long expireTime) {
        Long lastTime = lastShownTimes.get(timeKey);
        if (null == lastTime) {
            return true;
        }
        return System.currentTimeMillis() - lastTime >= expireTime;
    }


    public void createMaskView(Context context, LoadStatusChangeListener listener) {
        maskView = new LinearLayout(context);
        LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT);
        param.gravity = Gravity.CENTER;
        maskView.setLayoutParams(param);

        //过渡图层：居中显示加载文本
        TextView textView = new TextView(context);
        textView.setGravity(Gravity.CENTER);
        textView.setTextColor(context.getResources().getColor(R.color.white));
        textView.setText(context.getResources().getString(R.string.text_loading));
        textView.setLayoutParams(param);

        maskView.addView(textView);

        statusListener = listener;
    }

    public void showMask(ViewGroup parentView) {
        if (parentView == null || maskView == null) {
            return;
        }
        LogUtil.i(TAG, "开始显示页面加载过渡页");
        if (statusListener != null) {
            statusListener.onLoadPageBefore();
        }
        parentView.addView(maskView);
    }

    public void hideMask(ViewGroup parentView) {
        if (parentView == null || maskView == null) {
            return;
        }
        LogUtil.i(TAG, "完成显示页面加载过渡页");
        if (statusListener != null) {
            statusListener.onLoadPageAfter();
        }
        parentView.removeView(maskView);
        // Dropping the layer means a later showMask does nothing until createMaskView is called
        // again.
        maskView = null;
    }


    public interface LoadStatusChangeListener {

        void onLoadPageBefore();

        void onLoadPageAfter();
    }
}
