// Stand-in for the watch maker's shared big-data library (com.brirevan.bigdata.common.utils.ContextUtils): holds the
// application context; before setContext it answers the running application.
package com.brirevan.bigdata.common.utils;

import android.annotation.SuppressLint;
import android.content.Context;

public class ContextUtils {
    @SuppressLint("StaticFieldLeak")
    private static volatile Context sContext;

    public static void setContext(Context context) {
        sContext = context == null ? null : context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static Context getContext() {
        Context context = sContext;
        if (context == null) {
            try {
                context = (Context) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
            } catch (ReflectiveOperationException e) {
                context = null;
            }
        }
        return context;
    }
}
