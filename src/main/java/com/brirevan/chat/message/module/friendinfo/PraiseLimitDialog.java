/*
 * Shows a full-screen praise-limit dialog with a rule row and a single-line confirm button.
 * Tapping the rule row opens a WebActivity with code 239, tapping the button dismisses the dialog,
 * and any other click only logs.
 */
package com.brirevan.chat.message.module.friendinfo;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import com.brirevan.chat.message.R;
import com.brirevan.chat.message.module.view.activity.WebActivity;
import com.brirevan.log.LogUtil;
import com.brirevan.ui.widget.button.LongSolidButton;

/**
 * 点赞限制弹窗
 *
 */
public class PraiseLimitDialog extends Dialog implements View.OnClickListener {

    private static final String TAG = "PraiseLimitDialog";

    private static final int PRAISE_WEB_CODE = 239;


    private LongSolidButton btnKnow;
    private LinearLayout praseRule;

    /**
     * Kept so onClick can start WebActivity with the context passed to the constructor.
     */
    private Context context;


    public PraiseLimitDialog(Context context) {
            // Falls back to the full-screen default dialog style.
            this(context, R.style.dialog_default_style_Full_Screen);
    }


    /**
     * 新建一个{@link PraiseLimitDialog}
     *
     * @param themeResId 主题id
     */
    public PraiseLimitDialog(Context context, int themeResId) {
        super(context, themeResId);
        this.context = context;
        // The layout must be set before initView, which looks up both views by id and would get
        // null otherwise.
        setContentView(R.layout.dialog_praise);
        initView();
    }


    /**
     * 初始化控件
     */
    private void initView() {
        praseRule = (LinearLayout) this.findViewById(R.id.lv_prase_rule);
        btnKnow = (LongSolidButton) this.findViewById(R.id.lhb_praise_know);
        // The button's inner text view is limited to one line before the i_know label is set.
        btnKnow.getTv().setMaxLines(1);
        btnKnow.getTv().setSingleLine(true);
        btnKnow.getTv().setText(R.string.i_know);
        btnKnow.setOnClickListener(this);
        praseRule.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.lv_prase_rule) {
            LogUtil.i(TAG, "onclick lv_prase_rule");
            WebActivity.startWebActivity(context, PRAISE_WEB_CODE);
        } else if (v.getId() == R.id.lhb_praise_know) {
            LogUtil.i(TAG, "onclick lhb_praise_know");
            dismiss();
        } else {
            LogUtil.i(TAG, "onclick unknow");
        }
    }


    @Override
    public void dismiss() {
        // Logs every dismissal, including the one from the confirm button, before the base Dialog
        // closes the window.
        LogUtil.i(TAG, "dismiss: InviteDialog dismiss");
        super.dismiss();
    }
}
