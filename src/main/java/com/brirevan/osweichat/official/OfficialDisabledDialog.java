/*
 * Full-screen dialog that tells the user the feature is disabled and can show a time-range text.
 * Its one button dismisses the dialog and then notifies an optional listener.
 */
package com.brirevan.osweichat.official;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.brirevan.log.LogUtil;
import com.brirevan.osweichat.R;
import com.brirevan.ui.widget.button.LongSolidButton;

public class OfficialDisabledDialog extends Dialog {
    /**
     * Read only when the button is clicked, so it may be set after construction, as
     * showOfficialDisabledDialog does.
     */
    private OfficialDialogLister lister;

    public void setLister(OfficialDialogLister lister) {
        this.lister = lister;
    }

    public OfficialDisabledDialog(Context context, String timeText) {
        super(context, R.style.delete_dialog);
        // The layout must be set before initView, because initView looks up its views with
        // findViewById.
        setContentView(R.layout.dialog_official_disabled);
        initView(timeText);
        Window window = this.getWindow();
        if (null != window) {

            WindowManager.LayoutParams params = window.getAttributes();
            params.width = WindowManager.LayoutParams.MATCH_PARENT;
            params.height = WindowManager.LayoutParams.MATCH_PARENT;
            View decorView = window.getDecorView();
            // Clears the decor view's padding so that, together with the MATCH_PARENT size, the
            // content reaches the window edges.
            decorView.setPadding(0, 0, 0, 0);
            window.setAttributes(params);
        }
    }

    private void initView(String timeText) {
        LongSolidButton btnIKnow =  findViewById(R.id.btn_i_know);
        btnIKnow.getTv().setText(R.string.common_i_know);
        btnIKnow.getTv().setTextSize(17);
        btnIKnow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LogUtil.d("OfficialDisabledActivity", "click button i konw");
                // Dismisses first, so the dialog is already closing when the listener runs.
                OfficialDisabledDialog.this.dismiss();
                if (lister != null) {
                    lister.dismissDialog();
                }
            }
        });
        // A null or empty text leaves the layout's own text in text_view1 unchanged.
        if (TextUtils.isEmpty(timeText)) {
            return;
        }

        //提示语为几到几点
        TextView textView = (TextView) findViewById(R.id.text_view1);
        textView.setText(timeText);
    }


    public interface OfficialDialogLister {
        void dismissDialog();
    }
}
