/*
 * Shows a full-screen single-button dialog whose title and content sit inside a ScrollView.
 * Callers fill the title, content and button label through setters. scrollToTop returns a reused
 * instance to its top. The button forwards to onSureClick once a listener is set, and this class
 * never dismisses itself.
 */
package com.brirevan.chat.group.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ScrollView;
import android.widget.TextView;

import com.brirevan.chat.group.R;

/**
 * 单个按钮的弹窗
 */

public class VoteLeaderDialog extends Dialog {

    private static final String TAG = "OneButtonDialog";

    private Button btnIKnow;
    private ScrollView svRoot;

    private IDialogOnClickListener mOnClickListener;

    private Context mContext;
    private TextView mTvTitle;
    private TextView mTvContent;


    public VoteLeaderDialog(Context context) {
        super(context, R.style.Dialog_Fullscreen);
        this.mContext = context;
        initView();
    }

    public VoteLeaderDialog(Context context, int themeResId) {
        super(context, themeResId);
        this.mContext = context;
        initView();
    }

    private void initView() {
        setContentView(R.layout.dialog_vote_leader_button);

        svRoot = (ScrollView) findViewById(R.id.sv_root);
        mTvTitle = (TextView) findViewById(R.id.dialog_one_title);
        mTvContent = (TextView) findViewById(R.id.dialog_one_content);
        btnIKnow = (Button) findViewById(R.id.dialog_one_i_know);
    }

    public void scrollToTop() {
        // Scrolls the root back to its origin, for example after the content has been replaced on
        // a dialog that was scrolled earlier.
        svRoot.scrollTo(0, 0);
    }

    /**
     * 设置标题
     *
     * @param data
     */
    public void setmTvTitle(String data) {
        mTvTitle.setText(data);
    }

    /**
     * 设置内容
     *
     * @param data
     */
    public void setTvContent(String data) {
        mTvContent.setText(data);
    }

    public void setBtnText(String data) {
        // Replaces the label from the layout. The click wiring from setOnClickListener is kept.
        btnIKnow.setText(data);
    }


    @Override
    public void show() {
        // The window params become MATCH_PARENT in both directions after super.show(), and the
        // decor view's padding is cleared, so the dialog fills the screen.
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
        super.dismiss();
    }

    public void setOnClickListener(IDialogOnClickListener onClickListener) {
        this.mOnClickListener = onClickListener;

        // The click only notifies the listener. Dismissing is up to the caller.
        btnIKnow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnClickListener != null) {
                    mOnClickListener.onSureClick();
                }
            }
        });
    }


    /**
     * 自定义回调接口
     */
    public interface IDialogOnClickListener {
        void onSureClick();
    }
}
