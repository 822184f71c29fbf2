/*
 * Asks the user for a remark name in an EditText with send and cancel buttons. Each button first
 * notifies the listener, if one is set, and then always dismisses the dialog. Pressing Enter (on
 * key up) or Escape passes the current text through the RemarkFilterUtils character check and
 * display-width truncation, then puts the caret at the end. Text read with getTvContent is the raw
 * field content, so it is only filtered if one of those keys was pressed. The window is stretched
 * to full screen on show.
 */
package com.brirevan.chat.group.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;

import com.brirevan.business.common.utils.RemarkFilterUtils;
import com.brirevan.chat.group.R;
import com.brirevan.log.LogUtil;
import com.brirevan.ui.widget.button.DoubleFlatButton;

/**
 * 输入备注名的dialog
 */

public class RemarkNameDialog extends Dialog {

    private static final String TAG = "InviteDialog";


    private EditText etRemark;

    private IDialogOnClickListener mOnClickListener;

    private final Context context;

    public RemarkNameDialog(Context context) {
        super(context, R.style.dialog_default);
        // The layout is inflated before initView so its findViewById calls can find the views. The
        // context field is only needed later, when filterText runs on a key press.
        setContentView(R.layout.layout_dialog_apply_remark);
        this.context = context;
        initView();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    private void initView() {
        etRemark = (EditText) findViewById(R.id.et_input_remark_name);
        // Focus goes to the input at construction so it is ready for typing.
        etRemark.requestFocus();
        DoubleFlatButton dftRemark = (DoubleFlatButton) findViewById(R.id.dft_remark);
        dftRemark.getRightButton().setText(R.string.send);
        dftRemark.getLeftButton().setText(R.string.cancel);
        // The callback runs first, and dismiss follows whether or not a listener is set, so the
        // callback can still read getTvContent before the dialog closes.
        dftRemark.getLeftButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnClickListener != null) {
                    mOnClickListener.onCancelClick();
                }
                dismiss();
            }
        });

        dftRemark.getRightButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnClickListener != null) {
                    mOnClickListener.onSureClick();
                }
                dismiss();
            }
        });

        // 回车抬起或按下ESC键时过滤输入内容
        etRemark.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Enter matches only the key-up action, so one press filters once. Escape matches
                // every action, so the filter runs on both key down and key up.
                if(keyCode == KeyEvent.KEYCODE_ENTER && event.getAction()==KeyEvent.ACTION_UP) {
                    etRemark.setText(filterText(etRemark.getText().toString()));
                    // The caret is moved to the end of the replaced text so typing continues after
                    // the last character.
                    etRemark.setSelection(etRemark.getText().toString().length());
                }else if (keyCode == KeyEvent.KEYCODE_ESCAPE) {
                    etRemark.setText(filterText(etRemark.getText().toString()));
                    etRemark.setSelection(etRemark.getText().toString().length());
                }

                // The event is not consumed, so the EditText and the dialog still apply their
                // default handling for these keys.
                return false;
            }
        });

    }

    private String filterText(String text){
        // Characters are checked first and then truncated, so the width limit is measured on the
        // already cleaned text.
        text = RemarkFilterUtils.checkRemarkCharacters(context, text);
        text = RemarkFilterUtils.truncateToDisplayWidth(text);
        return text;
    }

    /**
     * 设置输入框内容
     * @param stringId
     */
    public void setTitle(String stringId){
        etRemark.requestFocus();
        etRemark.setText(stringId);
        // The caret goes after the inserted text. The text is not filtered here, and a null
        // argument throws at length().
        etRemark.setSelection(stringId.length());
    }

    /**
     * 获取输入的内容
     */
    public String getTvContent(){
        return etRemark.getText().toString();
    }

    /**
     * 检查背景图片资源是否有效
     * @param contentIvId
     */
    public void setIvBackground(int contentIvId){
        // This only checks the id and logs a warning when no drawable resolves; no image is
        // applied.
        if(ContextCompat.getDrawable(getContext(),contentIvId) == null){
            LogUtil.w(TAG, "setIvBackground: contentIvId is error. contentIvId is " + contentIvId);
        }
    }

    @Override
    public void show() {

        super.show();
        Window window = getWindow();
        if (window != null) {
            ViewGroup.LayoutParams params = window.getAttributes();
            params.width = ViewGroup.LayoutParams.MATCH_PARENT;
            params.height = ViewGroup.LayoutParams.MATCH_PARENT;
            window.getDecorView().setPadding(0, 0, 0, 0);
            window.setAttributes((WindowManager.LayoutParams) params);
        }
    }

    @Override
    public void dismiss() {
        LogUtil.i(TAG, "dismiss: InviteDialog dismiss");
        super.dismiss();
    }

    public void setOnClickListener(IDialogOnClickListener onClickListener) {
        // Only the field is stored. The button handlers from initView read it at click time.
        this.mOnClickListener = onClickListener;

    }


    /**
     * 自定义回调接口
     */
    public interface IDialogOnClickListener {
        void onCancelClick();
        void onSureClick();
    }
}
