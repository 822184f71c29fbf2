package com.brirevan.business.common.utils;

import android.content.ComponentName;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.brirevan.bean.init.WeiChatApp;
import com.brirevan.log.LogUtil;

/**
 * Tells whether the web pages run in a process of their own (the manifest puts the web activity in
 * another process than the app's). Such a process is killed when its page closes, to give the
 * watch its memory back; pages in the app's process use the single-process activities instead.
 */
public class LaunchWebViewUtil {

    private static final String TAG = "LaunchWebViewUtil";

    private static final String WEB_ACTIVITY = "com.brirevan.chat.message.module.view.activity.WebActivity";

    private static Boolean webViewInOtherProcess;

    public static synchronized boolean isWebViewInOtherProcess() {
        if (webViewInOtherProcess == null) {
            webViewInOtherProcess = readWebViewInOtherProcess(WeiChatApp.getAppContext());
            LogUtil.i(TAG, "isWebViewInOtherProcess: " + webViewInOtherProcess);
        }
        return webViewInOtherProcess;
    }

    private static boolean readWebViewInOtherProcess(Context context) {
        if (context == null) {
            return false;
        }
        try {
            ActivityInfo info = context.getPackageManager()
                    .getActivityInfo(new ComponentName(context.getPackageName(), WEB_ACTIVITY), 0);
            return !TextUtils.isEmpty(info.processName)
                    && !info.processName.equals(context.getApplicationInfo().processName);
        } catch (PackageManager.NameNotFoundException e) {
            LogUtil.w(TAG, "readWebViewInOtherProcess: " + e);
            return false;
        }
    }

    public static boolean needKillProcess() {
        return isWebViewInOtherProcess();
    }
}
