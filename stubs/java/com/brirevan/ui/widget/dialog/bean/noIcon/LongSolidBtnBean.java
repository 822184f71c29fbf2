// Stands in for com.brirevan.ui.widget.dialog.bean.noIcon.LongSolidBtnBean of the watch maker's shared ui library:
// the data of a dialog with a text and one long solid button.
package com.brirevan.ui.widget.dialog.bean.noIcon;

import android.content.Context;

public class LongSolidBtnBean {

    private Context context;
    private boolean forbidSwipeToDismiss;
    private CharSequence contentString;
    private int btnStringId;

    public LongSolidBtnBean(Context context, boolean forbidSwipeToDismiss, CharSequence contentString, int btnStringId) {
        this.context = context;
        this.forbidSwipeToDismiss = forbidSwipeToDismiss;
        this.contentString = contentString;
        this.btnStringId = btnStringId;
    }

    public boolean isForbidSwipeToDismiss() {
        return forbidSwipeToDismiss;
    }

    public CharSequence getContentString() {
        return contentString;
    }

    public int getBtnStringId() {
        return btnStringId;
    }
}
