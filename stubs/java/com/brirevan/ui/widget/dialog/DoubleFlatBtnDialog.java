// Stands in for com.brirevan.ui.widget.dialog.DoubleFlatBtnDialog of the watch maker's shared ui library:
// a full-screen dialog with a text and a bar of two flat buttons.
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
import com.brirevan.ui.widget.button.DoubleFlatButton;
import com.brirevan.ui.widget.dialog.bean.noIcon.DoubleFlatBtnBean;

public class DoubleFlatBtnDialog extends Dialog {

    private static final String TAG = "DoubleFlatBtnDialog";

    private TextView tvTitle;
    private DoubleFlatButton bottomBtn;

    public DoubleFlatBtnDialog(Context context, boolean isForbidSwipe) {
        super(context, isForbidSwipe ? R.style.dialog_default_style_forbidSwipe : R.style.dialog_default_style);
        setContentView(R.layout.ui_widget_dialog_double_flat_btn);
        tvTitle = (TextView) findViewById(R.id.ui_widget_dialog_title);
        findViewById(R.id.ui_widget_dialog_content).setVisibility(View.GONE);
        bottomBtn = (DoubleFlatButton) findViewById(R.id.ui_widget_dialog_bottom_btn);
    }

    public void initData(DoubleFlatBtnBean bean) {
        CharSequence content = bean.getContentString();
        tvTitle.setVisibility(TextUtils.isEmpty(content) ? View.GONE : View.VISIBLE);
        tvTitle.setText(content);
        bottomBtn.getLeftButton().setText(bean.getLeftStringId());
        bottomBtn.getRightButton().setText(bean.getRightStringId());
    }

    /** The text of this dialog, which has no separate title. */
    public TextView getTvTitle() {
        return tvTitle;
    }

    public DoubleFlatButton getBottomBtn() {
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
