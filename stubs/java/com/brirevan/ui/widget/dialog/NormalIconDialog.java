// Stands in for com.brirevan.ui.widget.dialog.NormalIconDialog of the watch maker's shared ui library:
// a full-screen dialog with two round icon buttons, each over its label, an optional title above them
// and an optional close button below.
package com.brirevan.ui.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.brirevan.ui.widget.R;
import com.brirevan.ui.widget.UiConstants;
import com.brirevan.ui.widget.dialog.bean.icon.DoubleIconBtnBean;
import com.brirevan.ui.widget.dialog.bean.icon.DoubleIconBtnWithTitleBean;
import com.brirevan.ui.widget.util.UiBgUtil;
import com.brirevan.ui.widget.util.UiCommonUtil;

public class NormalIconDialog extends Dialog {

    private static final String TAG = "NormalIconDialog";

    private TextView tvTitle;
    private ImageView ivLeft;
    private ImageView ivRight;
    private TextView tvLeft;
    private TextView tvRight;
    private View bottomBtn;

    public NormalIconDialog(Context context, boolean isForbidSwipe) {
        super(context, isForbidSwipe ? R.style.dialog_default_style_forbidSwipe : R.style.dialog_default_style);
        setContentView(R.layout.ui_widget_dialog_normal_icon);
        tvTitle = (TextView) findViewById(R.id.ui_widget_dialog_title);
        ivLeft = (ImageView) findViewById(R.id.ui_widget_dialog_left_icon);
        ivRight = (ImageView) findViewById(R.id.ui_widget_dialog_right_icon);
        tvLeft = (TextView) findViewById(R.id.ui_widget_dialog_left_text);
        tvRight = (TextView) findViewById(R.id.ui_widget_dialog_right_text);
        bottomBtn = findViewById(R.id.ui_widget_dialog_bottom_btn);
    }

    public void initData(final DoubleIconBtnBean bean) {
        CharSequence title = bean instanceof DoubleIconBtnWithTitleBean
                ? ((DoubleIconBtnWithTitleBean) bean).getTitleString() : null;
        tvTitle.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
        tvTitle.setText(title);
        setIconButton(ivLeft, tvLeft, bean.getLeftBgColorIds(), bean.getLeftIconType(), bean.getLeftStringId());
        setIconButton(ivRight, tvRight, bean.getRightBgColorIds(), bean.getRightIconType(), bean.getRightStringId());
        bottomBtn.setVisibility(bean.isShowBottomBtn() ? View.VISIBLE : View.GONE);
        final DoubleIconBtnBean.OnClickListener listener = bean.getOnClickListener();
        ivLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onLeftBtnClick(NormalIconDialog.this, v);
                }
            }
        });
        ivRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onRightBtnClick(NormalIconDialog.this, v);
                }
            }
        });
        bottomBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onBottomBtnClick(NormalIconDialog.this, v);
                }
            }
        });
    }

    private void setIconButton(ImageView icon, TextView label, int[] colorIds, int iconType, int stringId) {
        Context context = getContext();
        icon.setBackground(UiBgUtil.getGradientRoundStateDrawable(context,
                colorIds != null ? colorIds : UiConstants.Color.GRAY, UiConstants.Color.MASK,
                UiCommonUtil.dp2Px(context, 32f)));
        switch (iconType) {
            case DoubleIconBtnBean.ICON_CONFIRM:
                icon.setImageResource(R.drawable.ui_widget_ic_confirm);
                break;
            case DoubleIconBtnBean.ICON_DELETE:
                icon.setImageResource(R.drawable.ui_widget_ic_delete);
                break;
            case DoubleIconBtnBean.ICON_CANCEL:
            default:
                icon.setImageResource(R.drawable.ui_widget_ic_cancel);
                break;
        }
        if (stringId != 0) {
            label.setText(stringId);
        } else {
            label.setText(null);
        }
    }

    @Override
    public void show() {
        Log.i(TAG, "show()");
        super.show();
        Window window = getWindow();
        if (window != null) {
            WindowManager.LayoutParams params = window.getAttributes();
            params.width = ViewGroup.LayoutParams.MATCH_PARENT;
            params.height = ViewGroup.LayoutParams.MATCH_PARENT;
            window.getDecorView().setPadding(0, 0, 0, 0);
            window.setAttributes(params);
        }
    }
}
