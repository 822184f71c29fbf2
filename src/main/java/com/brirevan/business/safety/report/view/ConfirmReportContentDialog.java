/*
 * Shows a confirmation dialog whose confirm button only acts after the user ticks a checkbox. The
 * checkbox listener switches the right button between a dimmed, masked look and a full-opacity
 * touch background. The right button's click handler reads that opacity and either invokes the
 * callback and closes, or shows a hint toast. Cancel just closes without calling back.
 */
package com.brirevan.business.safety.report.view;

import android.content.Context;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brirevan.bean.util.ToastUtil;
import com.brirevan.business.safety.R;
import com.brirevan.ui.widget.button.DoubleFlatButton;

public class ConfirmReportContentDialog extends SafeDialog {

    private static final String TAG = "ConfirmReportContentDia";

    private ConfirmDialogCallback callback;
    private DoubleFlatButton    confirmButton;
    private LinearLayout        confirmLayout;
    private TextView            titleView;
    private CheckBox            confirmCheckBox;
    /**
     * Colour resource pair handed to the double button for its right side.
     */
    private final int[] rightBgColors;
    private final int[] alternateColors;

    public ConfirmReportContentDialog(Context context, ConfirmDialogCallback callback) {
        super(context);
        this.callback = callback;
        this.rightBgColors = new int[]{R.color.color_4875fc, R.color.color_04deff};
        this.alternateColors = new int[]{R.color.color_e28500, R.color.color_ffbb16};

        initViews();
    }

    private void initViews() {
        setContentView(R.layout.dialog_confirm_report_content);
        confirmButton = (DoubleFlatButton) findViewById(R.id.dfb_report_confirm);
        confirmLayout = (LinearLayout) findViewById(R.id.ll_confirm);
        titleView = (TextView) findViewById(R.id.tv_confirm_title);
        confirmCheckBox = (CheckBox) findViewById(R.id.cb_confirm);
        // Tapping the whole row toggles the box, which fires the checked-change listener set in
        // setupButtons, so the row and the box behave the same.
        confirmLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                confirmCheckBox.setChecked(!confirmCheckBox.isChecked());
            }
        });
        setupButtons(confirmButton);

        // Lets a long title scroll inside its fixed view.
        titleView.setMovementMethod(new ScrollingMovementMethod());
    }

    private void setupButtons(final DoubleFlatButton confirmButton) {
        final TextView leftButton  = confirmButton.getLeftButton();
        final TextView rightButton = confirmButton.getRightButton();
        leftButton.setText(context.getString(R.string.cancel));
        rightButton.setText(context.getString(R.string.sure));
        // The initial disabled look must match the unchecked branch below: alpha 0.5, mask
        // background. The click listener set below keeps the view clickable.
        rightButton.setClickable(false);
        rightButton.setAlpha(0.5f);
        rightButton.setBackground(getContext().getResources().getDrawable(R.drawable.mask));
        confirmButton.setRightBgColorIdArray(rightBgColors);
        confirmButton.setEntireSize(context.getResources().getDimensionPixelSize(R.dimen.double_button_width),
                context.getResources().getDimensionPixelSize(R.dimen.double_button_height));
        leftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        rightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both checkbox branches and the click listener leave the view clickable, so the
                // alpha is the real gate. It is exactly 1.0f after a check, and 0.5f when the box
                // is unchecked or untouched. The exact float comparison holds because only these
                // two literals are ever assigned.
                if (rightButton.isClickable() && rightButton.getAlpha() == 1.0f) {
                    // callback must be non-null; it runs before the dialog closes.
                    callback.confirm();
                    dismiss();
                } else {
                    ToastUtil.showShortCover(context, getContext().getResources().getString(R.string.string_confirm_content_hint));
                }
            }
        });
        confirmCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                // b is the new checked state. Checking restores full opacity and the touch
                // background, and unchecking returns to the initial masked look.
                if (b) {
                    rightButton.setClickable(true);
                    rightButton.setAlpha(1.0f);
                    rightButton.setBackground(getContext().getResources().getDrawable(R.drawable.report_right_button_touch_bg));
                } else {
                    rightButton.setClickable(true);
                    rightButton.setAlpha(0.5f);
                    rightButton.setBackground(getContext().getResources().getDrawable(R.drawable.mask));
                }
            }
        });
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }


    /**
     * Fired only from an accepted confirm click; cancel never reaches it.
     */
    public interface ConfirmDialogCallback {
         void confirm();
    }

}
