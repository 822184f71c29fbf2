// Stand-in for the watch maker's framework extension library (com.brirevan.ultraframework): the
// watch's self-start list (apps allowed to start on their own). The list is kept in the calling
// app's SharedPreferences, as the watch's system keeps it in its own settings.
package com.brirevan.ultraframework.app;

import android.content.Context;
import android.content.SharedPreferences;

public class ActivityManagerEx {

    private static final String PREFS = "ultraframework_selfstart";

    private static volatile ActivityManagerEx sInstance;

    private final SharedPreferences preferences;

    public static ActivityManagerEx getInstance(Context context) {
        if (context == null) {
            return null;
        }
        if (sInstance == null) {
            synchronized (ActivityManagerEx.class) {
                if (sInstance == null) {
                    sInstance = new ActivityManagerEx(context);
                }
            }
        }
        return sInstance;
    }

    private ActivityManagerEx(Context context) {
        Context app = context.getApplicationContext();
        preferences = (app != null ? app : context).getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public void setSelfstartPackage(String packageName, boolean allowed, Context context) {
        preferences.edit().putBoolean(packageName, allowed).apply();
    }

    public boolean isPackageWhiteList(String packageName, Context context) {
        return preferences.getBoolean(packageName, false);
    }
}
