/*
 * A full-screen dialog with a title, a content text and two text buttons taken from
 * dialog_class_group_rules. Callers set text, size, color and visibility through thin setters or
 * use the exposed TextViews directly. Only the left button is wired, by setOnClickListener, to the
 * single onSureClick callback.
 */
package com.brirevan.chat.message.widget;

import android.app.Dialog;
import android.content.Context;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.brirevan.chat.message.R;

/**
 * 班级群规则自定义样式对话框
 */

public class ClassGroupRulesDialog extends Dialog{
    private static final String TAG = "QuitClassGroupDialog";
    private Context mContext;

    private IDialogOnClickListener mOnClickListener;

    private TextView tvTitle;
    private TextView tvContent;
    private TextView tvLeftBtn;
    private TextView tvRightBtn;


    /**
     * With forbidSwipe true, the forbidSwipe variant of the default dialog style is used;
     * otherwise the plain default style is used.
     */
    public ClassGroupRulesDialog(Context context, boolean forbidSwipe) {
        super(context,
                forbidSwipe ? R.style.dialog_default_style_forbidSwipe : R.style.dialog_default_style);
        mContext = context;
        initView();
    }

    public ClassGroupRulesDialog(Context context, int themeResId) {
        super(context, themeResId);
        mContext = context;
        initView();
    }

    /**
     * 初始化界面控件
     */
    private void initView() {
        // The content must be set before the findViewById calls below, or they return null.
        setContentView(R.layout.dialog_class_group_rules);

        tvTitle = (TextView) findViewById(R.id.tv_class_rule_title);
        tvContent = (TextView) findViewById(R.id.tv_class_rule_content);
        tvLeftBtn = (TextView) findViewById(R.id.tv_class_group_left_btn);
        tvRightBtn = (TextView) findViewById(R.id.tv_class_group_right_btn);

    }

    public TextView getTvLeftBtn(){
        return tvLeftBtn;
    }

    public TextView getTvRightBtn(){
        return tvRightBtn;
    }

    public void setmTvTitlesetVisibility(int visibility){
        tvTitle.setVisibility(visibility);
    }

    public void setTvContentVisibility(int visibility){
        tvContent.setVisibility(visibility);
    }

    public void setTvTitle(String txt){
        tvTitle.setText(txt);
    }


    /**
     * Scrolling lets a title longer than its box be scrolled inside the TextView.
     */
    public void setmTvTitleMove(){
        tvTitle.setMovementMethod(ScrollingMovementMethod.getInstance());
    }
    public void setmTvTitleTextSize(int size){
        tvTitle.setTextSize(size);
    }

    public void setTvContentTextSize(int size){
        tvContent.setTextSize(size);
    }

    public void setmTvTitleTextColor(int color){
        tvTitle.setTextColor(color);
    }

    public void mTvContentTextColor(int color){
        tvContent.setTextColor(color);
    }

    public void setTvContent(String content){
        tvContent.setText(content);
    }


    public TextView getTvContent(){
        return tvContent;
    }

    public TextView getTvTitle(){
        return tvTitle;
    }

    /**
     * The size is applied after super.show() because the window attributes are set once the dialog
     * is showing; zero decor padding lets the content fill the whole screen.
     */
    @Override
    public void show() {
        super.show();
        Window window = getWindow();
        if (window != null) {
            WindowManager.LayoutParams layoutParams = window.getAttributes();
            layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
            layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
            window.getDecorView().setPadding(0, 0, 0, 0);
            window.setAttributes(layoutParams);
        }
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    /**
     * Keeps the listener and hooks it to the left button only; a later call replaces the listener,
     * and a null one makes the tap do nothing.
     */
    public void setOnClickListener(IDialogOnClickListener listener) {
        this.mOnClickListener = listener;
        tvLeftBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnClickListener != null) {
                    mOnClickListener.onSureClick();
                }
            }
        });
    }

    public interface IDialogOnClickListener{
        void onSureClick();
    }
}
