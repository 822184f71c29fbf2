/*
 * Loading overlay for a web page that shows only a centred white loading text filling its parent.
 * Each constructor builds that layout. startLoading and stopLoading do nothing, so the text stays
 * as built no matter which of them is called.
 */
package com.brirevan.active.nearbyactivity.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brirevan.active.R;
import com.brirevan.web.core.loading.LoadingView;

public class WebViewLoadingView extends LoadingView{

    public WebViewLoadingView(Context context) {
        super(context);
        initPageLoadMaskLayout(context);
    }

    public WebViewLoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPageLoadMaskLayout(context);
    }

    public WebViewLoadingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPageLoadMaskLayout(context);
    }

    /**
     * No-op: the text added in initPageLoadMaskLayout is neither shown nor hidden here.
     */
    @Override
    public void startLoading() {

    }

    @Override
    public void stopLoading() {

    }

    public void initPageLoadMaskLayout(Context context) {
        // One params object is set on this view and then on the TextView, so the centre rule added
        // next applies to both.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        setLayoutParams(layoutParams);

        //添加文字
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        TextView tvLoading = new TextView(context);
        tvLoading.setGravity(Gravity.CENTER);
        tvLoading.setTextColor(context.getResources().getColor(R.color.white));
        tvLoading.setText(context.getResources().getString(R.string.text_loading));
        tvLoading.setLayoutParams(layoutParams);
        addView(tvLoading);
    }
}
