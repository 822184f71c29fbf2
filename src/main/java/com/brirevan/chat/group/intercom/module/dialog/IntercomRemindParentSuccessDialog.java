/*
 * Shows a full-screen notice with one bottom button, labelled from R.string.i_know, whose only
 * action is to close the dialog. Every constructor inflates the layout in initView, so the button
 * is wired before show() is called. show() stretches the window to the full screen, and dismiss()
 * swallows any exception raised by the framework's dismiss.
 */
package com.brirevan.chat.group.intercom.module.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.StyleRes;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.brirevan.chat.group.R;
import com.brirevan.log.LogUtil;
import com.brirevan.ui.widget.button.LongHollowButton;

public class IntercomRemindParentSuccessDialog extends Dialog {

    private static final String TAG = "IC_IntercomRemindParentSuccessDialog";
    private Context context;
    private LongHollowButton mBtnBottom;

    public IntercomRemindParentSuccessDialog(@NonNull Context context) {
        // Delegates to the themed constructor using dialog_default_style.
        this(context, R.style.dialog_default_style);
    }

    public IntercomRemindParentSuccessDialog(@NonNull Context context, @StyleRes int themeResId) {
        super(context, themeResId);
        this.context = context;
        initView();
    }

    protected IntercomRemindParentSuccessDialog(@NonNull Context context, boolean cancelable, @Nullable DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        this.context = context;
        initView();
    }

    private void initView() {
        setContentView(R.layout.dialog_intercom_remind_parent_success);
        // The cast requires the btn_bottom view in this layout to be a LongHollowButton. Its label
        // is set on the inner TextView returned by getTv().
        mBtnBottom = (LongHollowButton) findViewById(R.id.btn_bottom);
        mBtnBottom.getTv().setText(R.string.i_know);
        mBtnBottom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    @Override
    public void show() {
        LogUtil.i(TAG, "show()");
        super.show();
        Window window = getWindow();
        if (window == null) {
            LogUtil.e(TAG, "error , window = null !");
            return;
        }

        // These attributes are applied after super.show. Together with zeroed decor padding, they
        // let the content cover the whole screen.
        final WindowManager.LayoutParams attributes = window.getAttributes();
        attributes.width = ViewGroup.LayoutParams.MATCH_PARENT;
        attributes.height = ViewGroup.LayoutParams.MATCH_PARENT;
        window.getDecorView().setPadding(0, 0, 0, 0);
        window.setAttributes(attributes);
    }

    @Override
    public void dismiss() {
        try {
            // Exceptions from the framework's dismiss are dropped so they never reach the caller.
            // The log line after the try runs either way.
            super.dismiss();
        } catch (Exception e) {
        }
        LogUtil.d(TAG, "dismiss");
    }
}
