/*
 * Builds a full-screen quit confirmation with a title, a content line and a two-button bar. Beyond
 * the layout itself, all text, sizes, colours, visibility and button labels come from the caller,
 * so configure the dialog before show(). A single callback, onSureClick, is wired to the bar view
 * as a whole. Getters return the live views for any styling the setters do not cover.
 */
package com.brirevan.chat.group.widget;

import android.app.Dialog;
import android.content.Context;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.brirevan.chat.group.R;
import com.brirevan.ui.widget.button.DoubleFlatButton;

/**
 * 自定义全屏Dialog
 */

public class QuitClassGroupDialog extends Dialog {

    private static final String TAG = "QuitClassGroupDialog";

    private TextView tvTitle;
    private TextView tvContent;
    /**
     * Despite its name, this field holds the two-button bar, not a single button.
     */
    private DoubleFlatButton btnIKnow;
    private IDialogOnClickListener mOnClickListener;
    private Context mContext;


    public QuitClassGroupDialog(Context context) {
        super(context, R.style.Dialog_Fullscreen);
        this.mContext = context;
        initView();
    }

    public QuitClassGroupDialog(Context context, int themeResId) {
        super(context, themeResId);
        this.mContext = context;
        initView();
    }

    private void initView() {
        setContentView(R.layout.dialog_quit_class_group);

        tvTitle = (TextView) findViewById(R.id.tv_quit_class_group_title);
        tvContent = (TextView) findViewById(R.id.tv_quit_class_group_content);
        btnIKnow = (DoubleFlatButton) findViewById(R.id.tv_quit_class_group_btn);


    }

    /**
     * 设置标题是否可见
     */
    public void setmTvTitlesetVisibility(int visibility) {
        // Takes a View visibility constant such as VISIBLE, INVISIBLE or GONE.
        tvTitle.setVisibility(visibility);

    }

    /**
     * 设置内容是否可见
     */
    public void setTvContentVisibility(int visibility) {
        tvContent.setVisibility(visibility);

    }

    /**
     * 设置标题
     */
    public void setTvTitle(String text) {
        tvTitle.setText(text);
    }

    public void setmTvTitleMove() {
        // With ScrollingMovementMethod the title can scroll when its text runs past its visible
        // lines. The instance is a shared singleton.
        tvTitle.setMovementMethod(ScrollingMovementMethod.getInstance());
    }

    public void setmTvTitleTextSize(int size) {
        // TextView.setTextSize with a bare number uses scaled sp, so 18 gives an 18sp title. The
        // content size setter below behaves the same way.
        tvTitle.setTextSize(size);
    }

    public void setTvContentTextSize(int size) {
        tvContent.setTextSize(size);
    }

    public void setmTvTitleTextColor(int color) {
        tvTitle.setTextColor(color);
    }

    public void mTvContentTextColor(int color) {
        tvContent.setTextColor(color);
    }

    /**
     * 设置内容
     */
    public void setTvContent(String data) {
        tvContent.setText(data);
    }

    public TextView getTvContent() {
        return tvContent;
    }

    public TextView getTvTitle() {
        return tvTitle;
    }

    /**
     * Only the two button labels change. The click handling set in setOnClickListener is not
     * affected.
     */
    public void setBtnText(String left, String right) {
        btnIKnow.getLeftButton().setText(left);
        btnIKnow.getRightButton().setText(right);
    }

    /**
     * 设置左右按钮背景颜色
     *
     * @param leftColorArrays  左边颜色(可以有多个颜色)
     * @param rightColorArrays 右边颜色（可以有多个颜色）
     */
    public void setBtnTextBgColor(int[] leftColorArrays, int[] rightColorArrays) {
        // Both arrays are passed straight to DoubleFlatButton, which decides how they are used.
        btnIKnow.setLeftBgColorIdArray(leftColorArrays);
        btnIKnow.setRightBgColorIdArray(rightColorArrays);
    }

    /**
     * 获取左右按钮
     */
    public DoubleFlatButton getBtnIKnow() {
        return btnIKnow;
    }

    @Override
    public void show() {
        // After super.show() the window params are widened to MATCH_PARENT and written back, so
        // the dialog fills the screen.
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

        // The handler is attached to the bar view itself, not to its left or right button. A click
        // on that view triggers onSureClick, and there is no cancel callback.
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
