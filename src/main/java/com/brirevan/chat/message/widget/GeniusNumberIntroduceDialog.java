package com.brirevan.chat.message.widget;

import android.app.Activity;
import android.app.Dialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.brirevan.chat.message.R;
import com.brirevan.log.LogUtil;
import com.brirevan.ui.widget.button.LongSolidButton;

/**
 * 天才号介绍弹窗：显示天才号及其说明，点“知道了”关闭
 */
public class GeniusNumberIntroduceDialog extends Dialog implements View.OnClickListener {

    private static final String TAG = "GeniusNumberIntroduceDialog";

    private TextView tvGeniusNumber;
    private LongSolidButton btnKnow;

    public GeniusNumberIntroduceDialog(Activity activity, String geniusNumber) {
        super(activity, R.style.dialog_default_style_Full_Screen);
        setContentView(R.layout.dialog_genius_number_introduce);
        tvGeniusNumber = (TextView) findViewById(R.id.tv_genius_number_introduce_number);
        btnKnow = (LongSolidButton) findViewById(R.id.lsb_genius_number_introduce_know);
        btnKnow.getTv().setText(R.string.i_know);
        btnKnow.setOnClickListener(this);
        setGeniusNumber(geniusNumber);
    }

    public void setGeniusNumber(String geniusNumber) {
        LogUtil.d(TAG, "setGeniusNumber: " + geniusNumber);
        String number = TextUtils.isEmpty(geniusNumber) ? getContext().getString(R.string.not_set) : geniusNumber;
        tvGeniusNumber.setText(getContext().getString(R.string.genius_number, number));
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.lsb_genius_number_introduce_know) {
            dismiss();
        }
    }
}
