// Stands in for com.brirevan.ui.widget.dialog.bean.icon.DoubleIconBtnWithTitleBean of the watch maker's shared
// ui library: the two-icon-button dialog's data with a title above the buttons and no close button.
package com.brirevan.ui.widget.dialog.bean.icon;

import android.content.Context;

public class DoubleIconBtnWithTitleBean extends DoubleIconBtnBean {

    private CharSequence titleString;

    public DoubleIconBtnWithTitleBean(Context context, boolean forbidSwipeToDismiss, CharSequence titleString,
                                      int[] leftBgColorIds, int leftIconType, int leftStringId,
                                      int[] rightBgColorIds, int rightIconType, int rightStringId,
                                      OnClickListener onClickListener) {
        super(context, forbidSwipeToDismiss, leftBgColorIds, leftIconType, leftStringId, rightBgColorIds,
                rightIconType, rightStringId, false, onClickListener);
        this.titleString = titleString;
    }

    public CharSequence getTitleString() {
        return titleString;
    }

    public interface OnClickListener extends DoubleIconBtnBean.OnClickListener {
    }
}
