// Stand-in for the watch maker's shared utils library (com.brirevan.utils.ui.DimenUtil): dp to pixels with the
// display density.
package com.brirevan.utils.ui;

import android.content.Context;

public class DimenUtil {

    public static int dp2px(Context context, float dp) {
        float density = context.getResources().getDisplayMetrics().density;
        return (int) (dp * density + 0.5f);
    }
}
