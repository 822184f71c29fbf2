/*
 * Shows the given nickname in a scrollable title above a cancel and quick-report button pair, and
 * reports the user's choice through a two-method callback. Each button calls its callback method
 * first and then dismisses, so the callback runs while the dialog is still showing.
 */
package com.brirevan.business.safety.report.view;

import android.content.Context;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.TextView;

import com.brirevan.business.safety.R;
import com.brirevan.ui.widget.button.DoubleFlatButton;

public class ConfirmReportNicknameDialog extends SafeDialog {
    /**
     * Must be non-null, because both buttons call into it unconditionally.
     */
    private final ConfirmDialogCallback callback;
    private final CharSequence nickname;
    private DoubleFlatButton confirmButton;
    private final int[] rightBgColors;

    public ConfirmReportNicknameDialog(Context context, CharSequence nickname, ConfirmDialogCallback callback) {
        super(context);

        this.callback = callback;
        this.nickname = nickname;
        this.rightBgColors = new int[]{R.color.color_4875fc, R.color.color_04deff};

        initViews();
    }

    private void initViews() {
        setContentView(R.layout.dialog_confirm_report_nickname);
        confirmButton = (DoubleFlatButton) findViewById(R.id.dfb_report_confirm);
        TextView titleView = (TextView) findViewById(R.id.tv_confirm_title);
        // The movement method set below makes the title scroll when the nickname outgrows the
        // view.
        titleView.setText(nickname);
        setupButtons();

        titleView.setMovementMethod(new ScrollingMovementMethod());
    }

    private void setupButtons() {
        final TextView leftButton  = confirmButton.getLeftButton();
        final TextView rightButton = confirmButton.getRightButton();

        leftButton.setText(context.getString(R.string.cancel));
        rightButton.setText(context.getString(R.string.quick_report));
        confirmButton.setRightBgColorIdArray(rightBgColors);
        confirmButton.setEntireSize(context.getResources().getDimensionPixelSize(R.dimen.double_button_width),
                context.getResources().getDimensionPixelSize(R.dimen.double_button_height));
        leftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unlike the content-confirm dialog, cancel here is reported to the caller, not
                // just a close.
                callback.onCancel();
                dismiss();
            }
        });
        rightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callback.onConfirm();
                dismiss();
            }
        });
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }


    /**
     * Each tap on one of the two buttons fires exactly one of these methods.
     */
    public interface ConfirmDialogCallback {
        void onConfirm();
        void onCancel();
    }

}
