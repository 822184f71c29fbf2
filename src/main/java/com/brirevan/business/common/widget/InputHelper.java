/*
 * A text field used as a hidden edit box: it draws nothing, shows no cursor, and takes input once
 * showInputMethod focuses it and opens the soft keyboard. It keeps the last committed text in
 * currentText. Enter asks the OnInputListener through onDone whether to accept what was typed, and
 * Escape or a refused Enter restores currentText. Callers should set text through setCurrentText
 * so the restore value matches what is shown.
 */
package com.brirevan.business.common.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.brirevan.log.LogUtil;

public class InputHelper extends EditText {


    /**
     * Last accepted text, restored on Escape or when onDone refuses. It starts empty, so a refusal
     * before any commit clears the field.
     */
    private CharSequence currentText = "";
    private OnInputListener onInputListener;

    private InputMethodManager imm;


    public InputHelper(Context context) {
        this(context, null);
    }

    public InputHelper(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.editTextStyle);
    }

    public InputHelper(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LogUtil.d("InputHelper", "initView");
        setWillNotDraw(true);
        setCursorVisible(false);
        setFocusableInTouchMode(false);
        imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);

        setOnEditorActionListener(new OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                return false;
            }
        });
        setOnKeyListener(new OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Non-down events for Enter and Escape are consumed with no action, so each press
                // of those keys is handled once, on its down event.
                if ((keyCode == KeyEvent.KEYCODE_ENTER || keyCode == KeyEvent.KEYCODE_ESCAPE)
                        && event.getAction() != KeyEvent.ACTION_DOWN) {
                    return true;
                }
                if (keyCode == KeyEvent.KEYCODE_ENTER) {
                    // With no listener set, Enter always accepts the typed text.
                    if (null == onInputListener || onInputListener.onDone(getText())) {
                        setCurrentText(getText());
                    } else {
                        setCurrentText(currentText);
                    }
                    return true;
                } else if (keyCode == KeyEvent.KEYCODE_ESCAPE) {
                    setCurrentText(currentText);
                    if (null != onInputListener) {
                        onInputListener.onCancel();
                    }
                    return true;
                }
                return false;
            }
        });
    }

    /**
     * Puts the cursor at the end of the text and takes focus before asking the input method
     * service to show the keyboard for this view.
     */
    public void showInputMethod() {
        setSelection(getText().length());
        requestFocusFromTouch();
        imm.showSoftInput(this, 0);
    }

    public void setCurrentText(CharSequence text) {
        setText(text);
        currentText = text;
    }

    public void setOnInputListener(OnInputListener onInputListener) {
        this.onInputListener = onInputListener;
    }

    @Override
    public View focusSearch(int direction) {
        // Returning null leaves focus with no view to move to in any direction.
        return null;
    }

    public interface OnInputListener {
        boolean onDone(CharSequence text);

        void onCancel();
    }
}
