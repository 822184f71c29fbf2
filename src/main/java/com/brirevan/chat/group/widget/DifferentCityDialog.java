/*
 * A full-screen dialog that shows a city line, a hint line and one confirm button. The constructor
 * inflates the layout and looks up its views, so the text setters and getters work before show().
 * show() then stretches the window to the whole screen. The button reaches the caller only after
 * setOnClickListener has registered an IDialogOnClickListener.
 */
package com.brirevan.chat.group.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.brirevan.chat.group.R;
import com.brirevan.log.LogUtil;

public class DifferentCityDialog extends Dialog {

    private static final String TAG = "DifferentCityDialog";

    private int mLayout;

    private Button btnDialogOk;

    private TextView tvCity;

    private TextView tvHint;

    private IDialogOnClickListener mOnClickListener;

    public DifferentCityDialog(Context context) {
        this(context, R.style.ShareDialog);
    }

    public DifferentCityDialog(Context context, boolean isForbidSwipe) {
        this(context, isForbidSwipe ?
            R.style.dialog_default_style_forbidSwipe : R.style.ShareDialog);
    }

    /**
     * Every other constructor ends here. initData must run before initView, because initView
     * inflates the layout id that initData stores.
     */
    public DifferentCityDialog(Context context, int theme) {
        super(context, theme);
        initData();
        initView();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtil.i(TAG, "onCreate: --onCreate-dialog");
    }

    private void initData() {
        mLayout = R.layout.layout_different_city;
    }

    private void initView() {

        // Each findViewById result is cast, so the layout must hold a Button at dialog_ok and
        // TextViews at tv_city and tv_hint.
        setContentView(mLayout);

        btnDialogOk = (Button) findViewById(R.id.dialog_ok);
        tvCity = (TextView) findViewById(R.id.tv_city);
        tvHint = (TextView) findViewById(R.id.tv_hint);
    }

    public void setTvCity(String city) {
        tvCity.setText(city);
    }

    public TextView getTvCity() {
        return tvCity;
    }

    public void setTvHint(String hint) {
        tvHint.setText(hint);
    }

    public TextView getTvHint() {
        return tvHint;
    }

    public Button getBottomBtn() {
        return btnDialogOk;
    }

    // 显示后将窗口设为全屏并去掉内边距
    @Override
    public void show() {
        LogUtil.i(TAG, "show()");
        super.show();
        // This runs after super.show(), so the window is already showing when its attributes
        // change. setAttributes pushes the MATCH_PARENT size back to the window, and clearing the
        // decor padding lets the content reach the edges.
        Window dialogWindow = getWindow();
        if (dialogWindow == null) {
            LogUtil.e(TAG, "error , window = null !");
            return;
        }
        WindowManager.LayoutParams layoutParams = dialogWindow.getAttributes();
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
        dialogWindow.getDecorView().setPadding(0, 0, 0, 0);
        dialogWindow.setAttributes(layoutParams);
    }

    @Override
    public void dismiss() {
        LogUtil.i(TAG, "dismiss: DifferentCityDialog dismiss");
        super.dismiss();
    }

    public void setOnClickListener(IDialogOnClickListener onClickListener) {
        this.mOnClickListener = onClickListener;
        // The handler reads the field at click time, so a later call replaces the target. A null
        // listener leaves the button wired but doing nothing.
        btnDialogOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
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
