package com.brirevan.bean.util;

import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.brirevan.bean.R;
import com.brirevan.log.LogUtil;

/**
 * Starts an activity of another app on the watch by package and class name.
 */
public class StartUtils {

    private static final String TAG = "StartUtils";

    public static void startActivity(Context context, String packageName, String className, Intent intent) {
        if (intent == null) {
            intent = new Intent();
        }
        intent.setComponent(new ComponentName(packageName, className));
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        LogUtil.d(TAG, "startActivity: " + packageName + "/" + className);
        context.startActivity(intent);
    }

    /**
     * Starts the activity; when the app is not installed, tells the user so, naming the app by
     * appNameRes.
     */
    public static void startActivityForHint(Context context, String packageName, String className, int appNameRes) {
        try {
            startActivity(context, packageName, className, null);
        } catch (ActivityNotFoundException e) {
            LogUtil.e(TAG, "startActivityForHint: not installed " + packageName, e);
            ToastUtil.showShortCover(context, context.getString(R.string.app_not_installed_hint,
                    context.getString(appNameRes)));
        }
    }
}
