/*
 * Builds a focusable popup that closes on an outside touch and exposes the text field from its
 * inflated layout, so callers can read or prefill what is typed.
 */
package com.brirevan.chat.message.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.InputFilter;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;

import com.brirevan.chat.message.R;

public class InputPopupWindow extends PopupWindow {

    public final  EditText edtInput;

    public InputPopupWindow(Context context) {
        super(context);

        setOutsideTouchable(true);
        setFocusable(true);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        View inflate = LayoutInflater.from(context).inflate(R.layout.layout_popwindow_input, null, false);
        setContentView(inflate);

        edtInput = (EditText) inflate.findViewById(R.id.et_input);
        // Input is capped at 40 characters, and the remaining settings make text start at the top
        // and wrap onto new lines rather than scroll sideways.
        edtInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(40)});
        edtInput.setGravity(Gravity.TOP);
        edtInput.setSingleLine(false);
        edtInput.setHorizontallyScrolling(false);

    }

    private static final int INPUT_VOICE = 111;

}
