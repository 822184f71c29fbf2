// Stand-in for the watch maker's AI text library (com.brirevan.aitext): whether the AI text module serves an app;
// this stand-in serves the app it runs in.
package com.brirevan.aitext.util;

import android.content.Context;

public class AIModuleUtil {

    public static boolean isAIModuleEnabled(Context context, String packageName) {
        return context != null && context.getPackageName().equals(packageName);
    }
}
