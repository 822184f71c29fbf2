// Stands in for com.brirevan.ui.widget.dialog.bean.noIcon.LongSolidBtnWithTitleBean of the watch maker's shared ui library:
// the data of a dialog with a title, a text and one long solid button.
package com.brirevan.ui.widget.dialog.bean.noIcon;

import android.content.Context;

public class LongSolidBtnWithTitleBean {

    private Context context;
    private boolean forbidSwipeToDismiss;
    private CharSequence titleString;
    private CharSequence contentString;
    private int btnStringId;

    public LongSolidBtnWithTitleBean(Context context, boolean forbidSwipeToDismiss, CharSequence titleString, CharSequence contentString, int btnStringId) {
        this.context = context;
        this.forbidSwipeToDismiss = forbidSwipeToDismiss;
        this.titleString = titleString;
        this.contentString = contentString;
        this.btnStringId = btnStringId;
    }

    public CharSequence getTitleString() {
        return titleString;
    }

    public CharSequence getContentString() {
        return contentString;
    }

    public int getBtnStringId() {
        return btnStringId;
    }
}
