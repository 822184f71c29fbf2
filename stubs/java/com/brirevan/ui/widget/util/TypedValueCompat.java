// Stands in for com.brirevan.ui.widget.util.TypedValueCompat of the watch maker's shared ui library:
// keeps the application's display metrics for unit conversions.
package com.brirevan.ui.widget.util;

import android.app.Application;
import android.util.DisplayMetrics;

public class TypedValueCompat {

    private static DisplayMetrics sMetrics;

    public static void init(Application application) {
        sMetrics = application.getResources().getDisplayMetrics();
    }
}
