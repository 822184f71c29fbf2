// Stands in for com.brirevan.ui.widget.permission.cta.CtaPermissionDialog of the watch maker's shared ui
// library: a full-screen dialog that lists the permissions an app asks for, with refuse and allow buttons.
package com.brirevan.ui.widget.permission.cta;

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
import com.brirevan.ui.widget.dialog.bean.noIcon.CtaPermissionBean;
import com.brirevan.ui.widget.permission.cta.interfaces.ICtaPermissionCallback;

import java.util.List;

public class CtaPermissionDialog extends Dialog {

    private static final String TAG = "CtaPermissionDialog";

    public CtaPermissionDialog(Context context, CtaPermissionBean bean, final ICtaPermissionCallback callback) {
        super(context, R.style.dialog_default_style_forbidSwipe);
        setContentView(R.layout.ui_widget_dialog_double_flat_btn);
        TextView tvTitle = (TextView) findViewById(R.id.ui_widget_dialog_title);
        TextView tvContent = (TextView) findViewById(R.id.ui_widget_dialog_content);
        DoubleFlatButton bottomBtn = (DoubleFlatButton) findViewById(R.id.ui_widget_dialog_bottom_btn);
        tvTitle.setText(context.getString(R.string.ui_widget_cta_title, bean.getAppName()));
        List<String> infos = bean.getAuthorityInfos();
        if (infos == null || infos.isEmpty()) {
            tvContent.setText(R.string.ui_widget_cta_no_permission);
        } else {
            tvContent.setText(TextUtils.join("\n", infos));
        }
        bottomBtn.getLeftButton().setText(R.string.ui_widget_refuse);
        bottomBtn.getRightButton().setText(R.string.ui_widget_allow);
        bottomBtn.getLeftButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.i(TAG, "refuse");
                dismiss();
                if (callback != null) {
                    callback.refuse();
                }
            }
        });
        bottomBtn.getRightButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.i(TAG, "allow");
                dismiss();
                if (callback != null) {
                    callback.allow();
                }
            }
        });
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
