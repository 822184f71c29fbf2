package com.brirevan.architecture.mvp.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;

import com.brirevan.architecture.mvp.PermissionListener;
import com.brirevan.architecture.mvp.core.IPermissionInfo;
import com.brirevan.log.LogUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Runtime permission requests of the mvp screens. Results come back with REQUEST_CODE.
 */
public class PermissionUtil {

    private static final String TAG = "PermissionUtil";

    public static final int REQUEST_CODE = 1;

    /**
     * Permissions that the starting intent asks the screen to hold.
     */
    public static final String EXTRA_PERMISSIONS = "extra_permissions";

    public static List<String> getDeniedPermissions(Context context, String[] permissions) {
        List<String> denied = new ArrayList<>();
        if (permissions == null) {
            return denied;
        }
        for (String permission : permissions) {
            if (context.checkPermission(permission, android.os.Process.myPid(), android.os.Process.myUid())
                    != PackageManager.PERMISSION_GRANTED) {
                denied.add(permission);
            }
        }
        return denied;
    }

    /**
     * Answers the listener at once when everything is held; otherwise asks the system and leaves
     * the answer to handleRequestResult.
     */
    public static void requestPermissions(String[] permissions, PermissionListener listener, Activity activity) {
        List<String> denied = getDeniedPermissions(activity, permissions);
        if (denied.isEmpty()) {
            if (listener != null) {
                listener.onGranted();
            }
            return;
        }
        LogUtil.d(TAG, "requestPermissions: " + denied);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            activity.requestPermissions(denied.toArray(new String[0]), REQUEST_CODE);
        }
    }

    public static void handleRequestResult(int requestCode, String[] permissions, int[] grantResults,
                                           PermissionListener listener) {
        handleRequestResult(null, requestCode, permissions, grantResults, listener);
    }

    public static void handleRequestResult(Activity activity, int requestCode, String[] permissions, int[] grantResults,
                                           PermissionListener listener) {
        if (requestCode != REQUEST_CODE || listener == null) {
            return;
        }
        List<String> denied = new ArrayList<>();
        List<String> neverAskAgain = new ArrayList<>();
        for (int i = 0; i < grantResults.length && i < permissions.length; i++) {
            if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                denied.add(permissions[i]);
                if (activity != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                        && !activity.shouldShowRequestPermissionRationale(permissions[i])) {
                    neverAskAgain.add(permissions[i]);
                }
            }
        }
        if (denied.isEmpty()) {
            listener.onGranted();
        } else {
            LogUtil.d(TAG, "handleRequestResult: denied " + denied);
            listener.onPartPermissionDenied(denied, neverAskAgain);
        }
    }

    /**
     * Requests the permissions that the starting intent names, for screens that remind the user
     * of them.
     */
    public static void checkIntentPermissions(Activity activity, Intent intent, IPermissionInfo permissionInfo) {
        if (permissionInfo == null || !permissionInfo.needCheckPermissionReminder() || intent == null) {
            return;
        }
        String[] permissions = intent.getStringArrayExtra(EXTRA_PERMISSIONS);
        if (permissions == null || permissions.length == 0) {
            return;
        }
        List<String> denied = getDeniedPermissions(activity, permissions);
        if (denied.isEmpty()) {
            permissionInfo.setCheckPermissionReminder();
            return;
        }
        LogUtil.d(TAG, "checkIntentPermissions: " + permissionInfo.getCtaTitle() + " " + permissionInfo.getTip());
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            activity.requestPermissions(denied.toArray(new String[0]), REQUEST_CODE);
        }
    }
}
