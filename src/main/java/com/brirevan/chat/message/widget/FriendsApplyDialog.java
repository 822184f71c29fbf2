/*
 * A full-screen dialog for a friend request, showing the request message, an optional name row and
 * a two-button bar (cancel on the left, agree on the right). The constructor sets up the layout
 * and the button texts once. The caller then fills in the texts, registers an
 * IDialogOnClickListener that receives both button taps, and calls show, which stretches the
 * window over the whole screen. getTvContent reads back the name shown in the name row.
 */
package com.brirevan.chat.message.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.SpannableStringBuilder;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brirevan.chat.message.R;
import com.brirevan.log.LogUtil;
import com.brirevan.log.util.TextUtils;
import com.brirevan.ui.widget.button.DoubleFlatButton;

/**
 * 好友验证弹框
 */
public class FriendsApplyDialog extends Dialog {
    private static final String TAG = "InviteDialog";
    private TextView tvApply;
    private TextView etRemark;
    private LinearLayout llVerifyGroup;
    /**
     * Receives the button taps. It must be set with setOnClickListener before either button is
     * pressed, because the click handlers call it without checking for null.
     */
    private IDialogOnClickListener mOnClickListener;

    public FriendsApplyDialog(Context context) {
        super(context, R.style.dialog_default);
        setContentView(R.layout.layout_dialog_friends_apply);
        initView();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Looks up views by id in the content set just before in the constructor, so it must run after
     * setContentView.
     */
    private void initView() {
        etRemark = (TextView) findViewById(R.id.tv_input_remark_name);
        tvApply = (TextView) findViewById(R.id.tv_apply_me_verify);
        llVerifyGroup = (LinearLayout) findViewById(R.id.ll_dialog_group);
        DoubleFlatButton dftAddRemark = (DoubleFlatButton) findViewById(R.id.dft_dialog_add_me_remark);
        dftAddRemark.getRightButton().setText(R.string.agree);
        dftAddRemark.getLeftButton().setText(R.string.cancel);
        dftAddRemark.getLeftButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mOnClickListener.onCancelClick();
            }
        });
        dftAddRemark.getRightButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mOnClickListener.onSureClick();
            }
        });
    }

    /**
     * 设置好友申请人姓名
     */
    public void setVerifyName(String tvNameContent) {
        // An empty name hides the whole name group instead of showing a blank row. Otherwise the
        // group is made visible again, since an earlier call may have hidden it.
        if (TextUtils.isEmpty(tvNameContent)) {
            llVerifyGroup.setVisibility(View.GONE);
        } else {
            llVerifyGroup.setVisibility(View.VISIBLE);
            etRemark.setText(tvNameContent);
        }
    }

    public void setApplyMessage(SpannableStringBuilder applyMessage) {
        tvApply.setText(applyMessage);
    }

    /**
     * Returns whatever the name row holds: the last non-empty name given to setVerifyName, or the
     * layout's own text if none was given.
     */
    public String getTvContent() {
        return etRemark.getText().toString();
    }

    /**
     * 检查背景图片资源，无效时记录日志
     */
    public void setIvBackground(int contentIvId) {
        // Only looks up the drawable and logs a warning when the lookup gives null; no view is
        // changed.
        Drawable drawable = ContextCompat.getDrawable(getContext(), contentIvId);
        if (drawable == null) {
            LogUtil.w(TAG, "setIvBackground: contentIvId is error. contentIvId is " + contentIvId);
        }
    }

    @Override
    public void show() {
        super.show();
        Window dialogWindow = getWindow();
        if (dialogWindow != null) {
            // Runs after super.show so the match-parent size and the zero decor padding apply to
            // the shown window, making the dialog cover the whole screen.
            WindowManager.LayoutParams lp = dialogWindow.getAttributes();
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            lp.height = WindowManager.LayoutParams.MATCH_PARENT;
            dialogWindow.getDecorView().setPadding(0, 0, 0, 0);
            dialogWindow.setAttributes(lp);
        }
    }

    @Override
    public void dismiss() {
        LogUtil.i(TAG, "dismiss: InviteDialog dismiss");
        super.dismiss();
    }

    public void setOnClickListener(IDialogOnClickListener listener) {
        mOnClickListener = listener;
    }

    public interface IDialogOnClickListener {

        /**
         * 点击cancel
         */
        void onCancelClick();

        /**
         * 点击sure
         */
        void onSureClick();
    }
}
