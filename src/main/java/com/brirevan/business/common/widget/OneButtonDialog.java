/*
 * Shows a dialog with a title, a scrollable body text and one button, stretched to fill the
 * screen. The constructors inflate the layout and look up the views, so the setters can be called
 * before show(). show() then widens the window. The button reports clicks only after
 * setOnClickListener has wired it.
 */
package com.brirevan.business.common.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ScrollView;
import android.widget.TextView;

import com.brirevan.business.common.R;

/**
 * 单按钮全屏弹窗
 *
 */
public class OneButtonDialog extends Dialog {

    private static final String TAG = "OneButtonDialog";

    private Context  mContext;
    private TextView mTvTitle;
    private TextView mTvContent;
    private Button   btnIKnow;
    private ScrollView svRoot;//根背景

    private IDialogOnClickListener mOnClickListener;

    public OneButtonDialog(Context context) {
        // Defaults to the Dialog_Fullscreen style; the second constructor lets callers supply
        // another theme.
        super(context, R.style.Dialog_Fullscreen);
        mContext = context;
        initView();
    }

    public OneButtonDialog(Context context, int themeResId) {
        super(context, themeResId);
        mContext = context;
        initView();
    }

    private void initView() {
        //设置内容
        this.setContentView(R.layout.dialog_one_button);
        // These lookups must come after setContentView, since findViewById searches the inflated
        // layout.
        this.svRoot = (ScrollView) findViewById(R.id.sv_root);
        this.mTvTitle = (TextView) findViewById(R.id.dialog_one_title);
        this.mTvContent = (TextView) findViewById(R.id.dialog_one_content);
        this.btnIKnow = (Button) findViewById(R.id.dialog_one_i_know);
    }

    /**
     * 滚动内容到顶部
     */
    public void scrollToTop(){
        // Resets the ScrollView to x=0, y=0, so a reused dialog starts at the top of long text.
        svRoot.scrollTo(0,0);
    }
    /**
     * 设置内容(标题)
     *
     */
    public void setmTvTitle(String title) {
        mTvTitle.setText(title);
    }

    /**
     * 设置内容(文字)
     *
     */
    public void setTvContent(String resource) {
        mTvContent.setText(resource);
    }

    /**
     * 设置内容(按钮文字)
     *
     */
    public void setBtnText(String text) {
        btnIKnow.setText(text);
    }

    @Override
    public void show() {
        super.show();
        // The size is set after super.show(), once the window exists. MATCH_PARENT on both sides
        // plus zero decor padding make the content cover the whole screen.
        Window window = this.getWindow();
        if (window != null) {
            WindowManager.LayoutParams params = window.getAttributes();
            params.width = ViewGroup.LayoutParams.MATCH_PARENT;
            params.height = ViewGroup.LayoutParams.MATCH_PARENT;
            window.getDecorView().setPadding(0, 0, 0, 0);
            window.setAttributes(params);
        }
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    /**
     * 设置监听
     */
    public void setOnClickListener(IDialogOnClickListener onClickListener) {
        this.mOnClickListener = onClickListener;
        // Clicks reach the listener through the field, so a later call can swap or clear it. The
        // dialog is not dismissed here; that is left to onSureClick.
        this.btnIKnow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnClickListener != null) {
                    mOnClickListener.onSureClick();
                }
            }
        });
    }

    public interface IDialogOnClickListener {

        void onSureClick();
    }
}
