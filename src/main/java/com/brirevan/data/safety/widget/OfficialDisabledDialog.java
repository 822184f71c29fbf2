/*
 * Shows a full-screen dialog with a message and one button. A click dismisses the dialog and then
 * calls the optional listener. The content view is set before initView because initView looks up
 * views inside that layout.
 */
package com.brirevan.data.safety.widget;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.brirevan.data.safety.R;
import com.brirevan.log.LogUtil;
import com.brirevan.ui.widget.button.LongSolidButton;

public class OfficialDisabledDialog extends Dialog {

    /**
     * May stay null. It is read only when the button is clicked, so it can be set at any time
     * before that.
     */
    private OfficialDialogLister lister;

    public void setLister(OfficialDialogLister lister) {
        this.lister = lister;
    }

    public interface OfficialDialogLister {
        void dismissDialog();
    }

    public OfficialDisabledDialog(Context context, String msg) {
        super(context, com.brirevan.data.safety.R.style.dialog_default);
        // Must come before initView, or findViewById there returns null.
        setContentView(R.layout.dialog_official_disabled);
        initView(msg);
        Window window = getWindow();
        if(window != null){
            WindowManager.LayoutParams params = window.getAttributes();
            // Width and height both fill the parent, and the decor padding is cleared, so the
            // layout covers the whole window.
            params.width = WindowManager.LayoutParams.MATCH_PARENT;
            params.height = WindowManager.LayoutParams.MATCH_PARENT;
            window.getDecorView().setPadding(0, 0, 0, 0);
            window.setAttributes(params);
        }
    }

    private void initView(String msg) {
        LongSolidButton iKnow = (LongSolidButton) findViewById(R.id.btn_i_know);
        iKnow.getTv().setText(R.string.i_know);
        iKnow.getTv().setTextSize(17f);
        iKnow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                LogUtil.d("OfficialDisabledActivity", "click button i konw");
                // The dialog is closed before the listener runs, so the callback sees it already
                // dismissed.
                dismiss();
                if(lister != null) {
                    lister.dismissDialog();
                }
            }
        });
        // A null or empty msg leaves the text_view1 text from the layout unchanged.
        if (TextUtils.isEmpty(msg))
            return;
        TextView textView = (TextView) findViewById(R.id.text_view1);
        textView.setText(msg);
    }
}
