// Stands in for com.brirevan.ui.widget.dialog.bean.icon.DoubleIconBtnBean of the watch maker's shared ui library:
// the data of a dialog with two round icon buttons, each over its label, and a close button below.
package com.brirevan.ui.widget.dialog.bean.icon;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

public class DoubleIconBtnBean {

    /** Icon types: 0 cancel, 1 confirm, 2 delete. */
    public static final int ICON_CANCEL = 0;
    public static final int ICON_CONFIRM = 1;
    public static final int ICON_DELETE = 2;

    private Context context;
    private boolean forbidSwipeToDismiss;
    private int[] leftBgColorIds;
    private int leftIconType;
    private int leftStringId;
    private int[] rightBgColorIds;
    private int rightIconType;
    private int rightStringId;
    private boolean showBottomBtn;
    private OnClickListener onClickListener;

    public DoubleIconBtnBean(Context context, boolean forbidSwipeToDismiss, int[] leftBgColorIds, int leftIconType,
                             int leftStringId, int[] rightBgColorIds, int rightIconType, int rightStringId,
                             boolean showBottomBtn, OnClickListener onClickListener) {
        this.context = context;
        this.forbidSwipeToDismiss = forbidSwipeToDismiss;
        this.leftBgColorIds = leftBgColorIds;
        this.leftIconType = leftIconType;
        this.leftStringId = leftStringId;
        this.rightBgColorIds = rightBgColorIds;
        this.rightIconType = rightIconType;
        this.rightStringId = rightStringId;
        this.showBottomBtn = showBottomBtn;
        this.onClickListener = onClickListener;
    }

    public boolean isForbidSwipeToDismiss() {
        return forbidSwipeToDismiss;
    }

    public int[] getLeftBgColorIds() {
        return leftBgColorIds;
    }

    public int getLeftIconType() {
        return leftIconType;
    }

    public int getLeftStringId() {
        return leftStringId;
    }

    public void setLeftStringId(int leftStringId) {
        this.leftStringId = leftStringId;
    }

    public int[] getRightBgColorIds() {
        return rightBgColorIds;
    }

    public int getRightIconType() {
        return rightIconType;
    }

    public int getRightStringId() {
        return rightStringId;
    }

    public void setRightStringId(int rightStringId) {
        this.rightStringId = rightStringId;
    }

    public boolean isShowBottomBtn() {
        return showBottomBtn;
    }

    public OnClickListener getOnClickListener() {
        return onClickListener;
    }

    public interface OnClickListener {
        void onLeftBtnClick(Dialog dialog, View view);

        void onRightBtnClick(Dialog dialog, View view);

        void onBottomBtnClick(Dialog dialog, View view);
    }
}
