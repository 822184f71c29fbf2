package com.brirevan.business.safety.report.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import com.brirevan.business.safety.report.interfaces.IJumpView;

/**
 * A report step that lets the user pick entries from a list. Its layout is inflated and set up
 * when it is built; the list is loaded the first time it is shown, when the report data is there.
 * The bottom button slides away while the list scrolls.
 */
public abstract class AbsSelectReportView extends AbsBaseJumpView {

    private static final long INPUT_ANIM_DURATION = 200;

    protected boolean isScrolling;

    private boolean dataLoaded;

    public AbsSelectReportView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public AbsSelectReportView(Context context, IJumpView jumpView) {
        super(context, jumpView);
        init();
    }

    private void init() {
        LayoutInflater.from(mContext).inflate(getLayoutId(), this, true);
        findViewId();
        initData();
    }

    protected View findId(int id) {
        return findViewById(id);
    }

    @Override
    public void viewShow() {
        super.viewShow();
        if (!dataLoaded) {
            dataLoaded = true;
            loadData();
        }
    }

    protected void showInputLayout(View inputLayout) {
        if (inputLayout == null) {
            return;
        }
        inputLayout.animate().cancel();
        inputLayout.animate().translationY(0).setDuration(INPUT_ANIM_DURATION).start();
    }

    protected void hideInputLayout(View inputLayout) {
        if (inputLayout == null) {
            return;
        }
        inputLayout.animate().cancel();
        inputLayout.animate().translationY(inputLayout.getHeight()).setDuration(INPUT_ANIM_DURATION).start();
    }

    protected abstract int getLayoutId();

    protected abstract void findViewId();

    protected abstract void initData();

    protected abstract void loadData();
}
