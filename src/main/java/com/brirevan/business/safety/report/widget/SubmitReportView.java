package com.brirevan.business.safety.report.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.brirevan.bean.util.ToastUtil;
import com.brirevan.business.safety.R;
import com.brirevan.business.safety.report.interfaces.IJumpView;
import com.brirevan.ui.widget.button.LongSolidButton;

/**
 * The last report step: sends the report; once the server took it, tells the user and ends.
 */
public class SubmitReportView extends AbsBaseJumpView {

    private final LongSolidButton btnSubmit;

    public SubmitReportView(Context context, IJumpView jumpView) {
        super(context, jumpView);
        LayoutInflater.from(context).inflate(R.layout.layout_report_submit, this, true);
        btnSubmit = (LongSolidButton) findViewById(R.id.btn_report_submit);
        btnSubmit.getTv().setText(context.getString(R.string.submit_report));
        btnSubmit.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                btnSubmit.setEnabled(false);
                reportPresenter.pushReportData();
            }
        });
    }

    @Override
    public void viewShow() {
        super.viewShow();
        btnSubmit.setEnabled(true);
    }

    public void pushSuccess() {
        ToastUtil.showShort(mContext, mContext.getString(R.string.report_success));
        showNextView();
    }
}
