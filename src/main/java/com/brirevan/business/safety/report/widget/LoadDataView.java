package com.brirevan.business.safety.report.widget;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.view.LayoutInflater;
import android.widget.ImageView;

import com.brirevan.business.safety.R;
import com.brirevan.business.safety.report.interfaces.IJumpView;
import com.brirevan.ui.widget.animation.indicator.LoadingAnim;

/**
 * The first report step: asks the server whether this report may be made, with a loading
 * animation until the answer is there.
 */
public class LoadDataView extends AbsBaseJumpView {

    private final AnimationDrawable loadingAnim;

    private boolean loading;

    public LoadDataView(Context context, IJumpView jumpView) {
        super(context, jumpView);
        LayoutInflater.from(context).inflate(R.layout.layout_report_load_data, this, true);
        ImageView ivLoading = (ImageView) findViewById(R.id.iv_report_loading);
        loadingAnim = new LoadingAnim(context).createAnim(R.color.color_ffffff, 0.6f, 100);
        ivLoading.setBackground(loadingAnim);
    }

    @Override
    public void viewShow() {
        super.viewShow();
        if (loading) {
            return;
        }
        loading = true;
        loadingAnim.start();
        reportPresenter.queryReportState();
    }

    public void loadFinish() {
        loading = false;
        loadingAnim.stop();
    }
}
