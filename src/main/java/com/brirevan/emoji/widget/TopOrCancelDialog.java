package com.brirevan.emoji.widget;

import android.content.Context;

import com.brirevan.emoji.R;
import com.brirevan.ui.widget.UiConstants;
import com.brirevan.ui.widget.dialog.NormalIconDialog;
import com.brirevan.ui.widget.dialog.bean.icon.DoubleIconBtnBean;

/**
 * 表情置顶或取消置顶的弹框：左键取消，右键置顶/取消置顶
 */
public class TopOrCancelDialog extends NormalIconDialog {

    private final Context context;
    private final DoubleIconBtnBean.OnClickListener onClickListener;

    public TopOrCancelDialog(Context context, DoubleIconBtnBean.OnClickListener onClickListener) {
        super(context, false);
        this.context = context;
        this.onClickListener = onClickListener;
        updateDate(false);
    }

    /**
     * @param isTop 表情已置顶时右键为取消置顶
     */
    public void updateDate(boolean isTop) {
        initData(new DoubleIconBtnBean(context, false, UiConstants.Color.GRAY, DoubleIconBtnBean.ICON_CANCEL,
                R.string.cancel, UiConstants.Color.GREED, DoubleIconBtnBean.ICON_CONFIRM,
                isTop ? R.string.emoticon_cancel_top : R.string.emoticon_set_top, false, onClickListener));
    }
}
