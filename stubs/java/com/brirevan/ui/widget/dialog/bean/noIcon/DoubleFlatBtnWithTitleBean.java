// Stands in for com.brirevan.ui.widget.dialog.bean.noIcon.DoubleFlatBtnWithTitleBean of the watch maker's shared ui library:
// the data of a dialog with a title, a text and two flat buttons.
package com.brirevan.ui.widget.dialog.bean.noIcon;

import android.content.Context;

public class DoubleFlatBtnWithTitleBean {

    private Context context;
    private boolean forbidSwipeToDismiss;
    private CharSequence titleString;
    private CharSequence contentString;
    private int leftStringId;
    private int rightStringId;

    public DoubleFlatBtnWithTitleBean(Context context, boolean forbidSwipeToDismiss, CharSequence titleString, CharSequence contentString, int leftStringId, int rightStringId) {
        this.context = context;
        this.forbidSwipeToDismiss = forbidSwipeToDismiss;
        this.titleString = titleString;
        this.contentString = contentString;
        this.leftStringId = leftStringId;
        this.rightStringId = rightStringId;
    }

    public boolean isForbidSwipeToDismiss() {
        return forbidSwipeToDismiss;
    }

    public CharSequence getTitleString() {
        return titleString;
    }

    public CharSequence getContentString() {
        return contentString;
    }

    public int getLeftStringId() {
        return leftStringId;
    }

    public int getRightStringId() {
        return rightStringId;
    }
}
