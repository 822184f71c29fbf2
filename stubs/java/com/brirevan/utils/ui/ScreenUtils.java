// Stand-in for the watch maker's shared utils library (com.brirevan.utils.ui.ScreenUtils): the display size in pixels.
package com.brirevan.utils.ui;

import android.content.Context;

public class ScreenUtils {

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }
}
