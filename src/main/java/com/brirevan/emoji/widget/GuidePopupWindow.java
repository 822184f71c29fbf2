package com.brirevan.emoji.widget;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.brirevan.emoji.R;
import com.brirevan.log.LogUtil;

/**
 * 表情引导：type 0 为收藏表情页的收藏引导，type 1 为表情库的长按引导。
 * 每种引导只显示一次，显示过的记录在SharedPreferences里
 */
public class GuidePopupWindow extends PopupWindow {

    private static final String TAG = "GuidePopupWindow";
    private static final String SP_NAME = "emoji_guide";
    private static final String KEY_COLLECT_GUIDE_SHOWN = "collect_guide_shown";
    private static final String KEY_LONG_CLICK_GUIDE_SHOWN = "long_click_guide_shown";

    private final Context context;
    private final int type;
    private final TextView tvGuide;

    public GuidePopupWindow(Context context, int type) {
        super(context);
        this.context = context.getApplicationContext();
        this.type = type;
        tvGuide = new TextView(context);
        tvGuide.setText(type == 0 ? R.string.emoji_collect_guide : R.string.emoji_long_click_guide);
        tvGuide.setTextColor(Color.WHITE);
        tvGuide.setTextSize(14);
        tvGuide.setGravity(Gravity.CENTER);
        tvGuide.setBackgroundColor(Color.parseColor("#CC000000"));
        tvGuide.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        setContentView(tvGuide);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setOutsideTouchable(true);
        setFocusable(true);
    }

    private SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }

    public boolean isShownBefore(Context context) {
        return getPreferences(context).getBoolean(KEY_COLLECT_GUIDE_SHOWN, false);
    }

    public boolean isLongClickGuideShownBefore(Context context) {
        return getPreferences(context).getBoolean(KEY_LONG_CLICK_GUIDE_SHOWN, false);
    }

    /**
     * 收藏表情有多页时，引导的高度占一行
     */
    public void adjustLayout(int pageSize) {
        LogUtil.d(TAG, "adjustLayout pageSize: " + pageSize);
        int padding = (int) (8 * context.getResources().getDisplayMetrics().density);
        tvGuide.setPadding(padding, padding, padding, pageSize > 1 ? padding * 3 : padding);
    }

    public void show(View anchor) {
        if (anchor == null || anchor.getWindowToken() == null) {
            LogUtil.w(TAG, "show: anchor is not attached");
            return;
        }
        showAtLocation(anchor, Gravity.BOTTOM, 0, 0);
        getPreferences(context).edit()
                .putBoolean(type == 0 ? KEY_COLLECT_GUIDE_SHOWN : KEY_LONG_CLICK_GUIDE_SHOWN, true)
                .apply();
    }
}
