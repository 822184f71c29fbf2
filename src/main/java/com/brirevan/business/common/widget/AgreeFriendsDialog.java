/*
 * Shows a dialog with one text view and one button whose label comes from R.string.i_know, and
 * stretches it to fill the window when shown. Every constructor ends in initView, so the views
 * exist before callers use getTv and getBtn to set the text and click handling.
 */
package com.brirevan.business.common.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.brirevan.business.common.R;
import com.brirevan.log.LogUtil;
import com.brirevan.ui.widget.button.LongSolidButton;

/**
 * @describe 家庭互联申请成功提示dialog
 */

public class AgreeFriendsDialog extends Dialog {

    private static final String TAG = "AgreeFriendsDialog";

    /**
     * Kept for the string lookup in initView.
     */
    private Context context;
    private TextView tv;
    private LongSolidButton btn;

    public AgreeFriendsDialog(Context context) {
        super(context, R.style.Dialog_Fullscreen);
        this.context = context;
        initView();
    }

    /**
     * The flag only picks one of two styles, then delegates to the style-id constructor.
     */
    public AgreeFriendsDialog(Context context, boolean isForbidSwipe) {
        this(context, isForbidSwipe ? R.style.dialog_default_style_forbidSwipe : R.style.dialog_default_style);
    }


    public AgreeFriendsDialog(Context context, int styleId) {
        super(context, styleId);
        this.context = context;
        initView();
    }


    protected AgreeFriendsDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        this.context = context;
        initView();
    }



    /**
     * Runs after super in each constructor. If the layout lacks either id, findViewById returns
     * null and the button label line throws.
     */
    private void initView() {
        setContentView(R.layout.dialog_agree_to_friends);
        btn = (LongSolidButton) findViewById(R.id.dialog_agree_friends_btn);
        tv = (TextView) findViewById(R.id.dialog_agree_friends_tv);
        btn.getTv().setText(context.getString(R.string.i_know));
    }


    @Override
    public void show() {
        LogUtil.i(TAG, "show()");
        // Size changes are applied after super.show(). A null window is only logged and keeps the
        // style's default size.
        super.show();
        Window window = this.getWindow();
        if (window == null) {
            LogUtil.e(TAG, "error , window = null !");
            return;
        }
        // 铺满全屏
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.MATCH_PARENT;
        // Padding is zeroed so the content reaches the window edges instead of sitting inside the
        // decor's padding.
        window.getDecorView().setPadding(0,0,0,0);
        window.setAttributes(params);

    }

    public LongSolidButton getBtn() {
        return btn;
    }

    public TextView getTv() {
        return tv;
    }
}
