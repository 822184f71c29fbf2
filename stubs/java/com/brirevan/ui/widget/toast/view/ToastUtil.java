// Stands in for com.brirevan.ui.widget.toast.view.ToastUtil of the watch maker's shared ui library.
package com.brirevan.ui.widget.toast.view;

import android.content.Context;
import android.widget.Toast;

public class ToastUtil {

    private static Toast sToast;

    /** Shows a short toast that replaces the one still on screen. */
    public static void showShortCover(Context context, String text) {
        if (sToast != null) {
            sToast.cancel();
        }
        sToast = Toast.makeText(context.getApplicationContext(), text, Toast.LENGTH_SHORT);
        sToast.show();
    }
}
