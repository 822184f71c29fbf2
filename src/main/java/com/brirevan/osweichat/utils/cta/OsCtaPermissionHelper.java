/*
 * Asks a separate content provider whether a declaration has been confirmed, and tells it when one
 * is. The check first resolves the provider by name through the PackageManager. It then issues a
 * provider call and reads a boolean out of the returned Bundle. The setter issues a different call
 * and also records the confirmation on HttpManager. The PackageManager and the last answer read
 * are kept in static fields shared across calls.
 */
package com.brirevan.osweichat.utils.cta;

import android.content.ContentResolver;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.net.Uri;
import android.os.Bundle;

import com.brirevan.httplib.HttpManager;
import com.brirevan.log.LogUtil;

public class OsCtaPermissionHelper {
    private static final String TAG = "CtaPermissionHelper";

    private static final String METHOD_IS_DECLARE = "isDeclare";
    private static final String METHOD_SET_DECLARE = "setDeclare";
    private static final String KEY_IS_DECLARE = "key_is_Declare";

    private static final String NAME_PERMISSION_PROVIDER = "com.brirevan.osweichat.WeiChatCtaPermissionProvider";
    private static final String uriString = "content://com.brirevan.osweichat.WeiChatCtaPermissionProvider";
    private static final Uri URI = Uri.parse(uriString);

    private static PackageManager packageManager;
    /**
     * Last answer read from the provider. A later call that throws or yields no Bundle returns
     * this value as it stands, and it stays false until a read succeeds.
     */
    private static Boolean isDeclare = false;

    public static boolean isDeclareCtaPermission(Context context) {
        if (packageManager == null) {
            packageManager = context.getPackageManager();
        }
        ProviderInfo providerInfo = packageManager.resolveContentProvider(NAME_PERMISSION_PROVIDER, 0);
        // No provider installed under that name means no declaration is required, so the check
        // passes without any call.
        if(providerInfo==null){
            return true; //权限Provider不存在时视为已声明
        }

        ContentResolver contentResolver = context.getContentResolver();
        try {
            LogUtil.d(TAG, "call uriString = " +uriString);
            Bundle bundle = contentResolver.call(URI, METHOD_IS_DECLARE, null, null);
            if(bundle != null) {
                isDeclare = bundle.getBoolean(KEY_IS_DECLARE, false);
                LogUtil.i(TAG, "bundle, key = " + KEY_IS_DECLARE + ", value = " + isDeclare);
            }

        } catch(Exception e){
            LogUtil.d(TAG, "initCtaPermissionHelper: Exception e:" + e);
        }
        return isDeclare;
    }

    public static void setDeclareCtaPermission(Context context) {
        ContentResolver contentResolver = context.getContentResolver();
        try {
            contentResolver.call(URI, METHOD_SET_DECLARE, null, null);
            // Runs only if the provider call did not throw, so the local flag stays unchanged when
            // that call fails.
            HttpManager.getInstance(context).setHaveConfirmPermission(true);
        } catch(Exception e){
            LogUtil.d(TAG, "initCtaPermissionHelper: Exception e:" + e);
        }
    }
}
