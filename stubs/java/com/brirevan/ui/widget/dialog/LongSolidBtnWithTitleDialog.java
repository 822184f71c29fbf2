// Stands in for com.brirevan.ui.widget.dialog.LongSolidBtnWithTitleDialog of the watch maker's shared ui
// library: a full-screen dialog with a title, a text and one long solid button.
package com.brirevan.ui.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.brirevan.ui.widget.R;
import com.brirevan.ui.widget.button.LongSolidButton;
import com.brirevan.ui.widget.dialog.bean.noIcon.LongSolidBtnWithTitleBean;

public class LongSolidBtnWithTitleDialog extends Dialog {

    private static final String TAG = "LongSolidBtnWithTitleDialog";

    private TextView tvTitle;
    private TextView tvContent;
    private LongSolidButton bottomBtn;

    public LongSolidBtnWithTitleDialog(Context context, boolean isForbidSwipe) {
        super(context, isForbidSwipe ? R.style.dialog_default_style_forbidSwipe : R.style.dialog_default_style);
        setContentView(R.layout.ui_widget_dialog_long_solid_btn);
        tvTitle = (TextView) findViewById(R.id.ui_widget_dialog_title);
        tvContent = (TextView) findViewById(R.id.ui_widget_dialog_content);
        bottomBtn = (LongSolidButton) findViewById(R.id.ui_widget_dialog_bottom_btn);
    }

    public void initData(LongSolidBtnWithTitleBean bean) {
        setText(tvTitle, bean.getTitleString());
        setText(tvContent, bean.getContentString());
        bottomBtn.getTv().setText(bean.getBtnStringId());
    }

    private static void setText(TextView view, CharSequence text) {
        view.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
        view.setText(text);
    }

    public TextView getTvContent() {
        return tvContent;
    }

    public LongSolidButton getBottomBtn() {
        return bottomBtn;
    }

    @Override
    public void show() {
        Log.i(TAG, "show()");
        super.show();
        Window window = getWindow();
        if (window != null) {
            WindowManager.LayoutParams params = window.getAttributes();
            params.width = ViewGroup.LayoutParams.MATCH_PARENT;
            params.height = ViewGroup.LayoutParams.MATCH_PARENT;
            window.getDecorView().setPadding(0, 0, 0, 0);
            window.setAttributes(params);
        }
    }
}
