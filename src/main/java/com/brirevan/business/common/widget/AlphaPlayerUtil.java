/*
 * Builds an AlphaPlayerDialog with the swipe-forbidding style, passes it the file info, listener
 * and touch-forwarding flag, and shows it through DialogUtil. Returns null without creating a
 * dialog when either the path or the name is empty, so callers must check for null before
 * dismissing.
 */
package com.brirevan.business.common.widget;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;

import com.brirevan.resource.R;
import com.brirevan.ui.widget.util.DialogUtil;

public class AlphaPlayerUtil {

    /**
     * Defaults to no touch forwarding.
     */
    public static AlphaPlayerDialog showDialog(Context context, String filePath, String fileName, AlphaPlayerDialog.LifeCycleListener listener) {
        return showDialog(context, filePath, fileName, listener, false);
    }

    public static AlphaPlayerDialog showDialog(Context context, String filePath, String fileName, AlphaPlayerDialog.LifeCycleListener listener,boolean penetrateTouch) {
        if (TextUtils.isEmpty(filePath) || TextUtils.isEmpty(fileName)) {
            return null;
        }

        AlphaPlayerDialog dialog = new AlphaPlayerDialog(context, R.style.dialog_default_style_forbidSwipe);
        dialog.setFileInfo(filePath, fileName);
        dialog.setListener(listener);
        dialog.setPenetrateTouch(penetrateTouch);
        DialogUtil.showDialog(dialog);
        return dialog;
    }

    public static void dismissDialog(Dialog dialog) {
        // Null dialogs and dialogs that are not showing are ignored.
        if (dialog != null && dialog.isShowing()) {
            DialogUtil.dismissDialog(dialog);
        }
    }
}
