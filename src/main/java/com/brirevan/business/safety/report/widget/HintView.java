package com.brirevan.business.safety.report.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.brirevan.business.safety.R;
import com.brirevan.business.safety.report.interfaces.IJumpView;
import com.brirevan.ui.widget.button.LongSolidButton;

/**
 * A report step that only tells the user something; its button, once shown, moves on.
 */
public class HintView extends AbsBaseJumpView {

    private final TextView tvCenterHint;

    private final LongSolidButton btnSure;

    public HintView(Context context, IJumpView jumpView) {
        super(context, jumpView);
        LayoutInflater.from(context).inflate(R.layout.layout_report_hint, this, true);
        tvCenterHint = (TextView) findViewById(R.id.tv_report_hint_center);
        btnSure = (LongSolidButton) findViewById(R.id.btn_report_hint_sure);
        btnSure.setVisibility(View.GONE);
        btnSure.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                showNextView();
            }
        });
    }

    public void setCenterHintText(String hintText) {
        tvCenterHint.setText(hintText);
    }

    public void setHintSure() {
        btnSure.getTv().setText(mContext.getString(R.string.sure));
        btnSure.setVisibility(View.VISIBLE);
    }
}
