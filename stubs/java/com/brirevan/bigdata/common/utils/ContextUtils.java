// Stand-in for the watch maker's shared big-data library (com.brirevan.bigdata.common.utils.ContextUtils): holds the
// application; before setContext it answers the running application.
package com.brirevan.bigdata.common.utils;

import android.app.Application;
import android.content.Context;

public class ContextUtils {
    private static volatile Application sApplication;

    public static void setContext(Context context) {
        sApplication = context == null ? null : (Application) context.getApplicationContext();
    }

    public static Application getContext() {
        Application application = sApplication;
        if (application == null) {
            try {
                application = (Application) Class.forName("android.app.ActivityThread")
                        .getMethod("currentApplication").invoke(null);
            } catch (ReflectiveOperationException e) {
                application = null;
            }
        }
        return application;
    }
}
