// Stands in for com.brirevan.ui.widget.util.UiCommonUtil of the watch maker's shared ui library.
package com.brirevan.ui.widget.util;

import android.content.Context;
import android.os.Build;

public class UiCommonUtil {

    public static int dp2Px(Context context, float dp) {
        float density = context.getResources().getDisplayMetrics().density;
        return (int) (dp * density + 0.5f);
    }

    public static int getColor(Context context, int colorId) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return context.getColor(colorId);
        }
        return context.getResources().getColor(colorId);
    }
}
