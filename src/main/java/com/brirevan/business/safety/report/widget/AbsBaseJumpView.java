package com.brirevan.business.safety.report.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.brirevan.business.safety.report.interfaces.IJumpView;
import com.brirevan.business.safety.report.presenter.ReportPresenter;

/**
 * One step of the report flow. The IJumpView that holds the steps shows the next one when this
 * step is done, and the one before when it is left backwards.
 */
public abstract class AbsBaseJumpView extends FrameLayout {

    protected Context mContext;

    protected IJumpView jumpView;

    protected ReportPresenter reportPresenter;

    public AbsBaseJumpView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
    }

    public AbsBaseJumpView(Context context, IJumpView jumpView) {
        super(context);
        this.mContext = context;
        this.jumpView = jumpView;
    }

    public void setReportPresenter(ReportPresenter reportPresenter) {
        this.reportPresenter = reportPresenter;
    }

    /**
     * Called each time the step is about to be shown.
     */
    public void viewShow() {
    }

    protected void showNextView() {
        if (jumpView != null) {
            jumpView.addJumpView(this);
        }
    }

    protected void showPreView() {
        if (jumpView != null) {
            jumpView.removeJumpView(this);
        }
    }
}
