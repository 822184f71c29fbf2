/*
 * Answers whether the declaration flag is set by asking a content provider through
 * ContentResolver.call, and caches the answer in a static volatile field so later calls skip the
 * provider once it is true. isDeclare treats a device with no app publishing the authority as
 * declared. setDeclare asks the provider to record the flag, tells HttpManager that permission was
 * confirmed, and only then marks the cache. Exceptions from either call are logged and leave the
 * cache as it was.
 */
package com.brirevan.business.common.utils.cta;

import android.content.ContentResolver;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;

import com.brirevan.httplib.HttpManager;
import com.brirevan.log.LogUtil;

/**
 * @describe 查询cta权限设置
 */
public class CtaPermissionHelper {

    private static final String TAG = "CtaPermissionHelper";
    private static final String AUTHORITY = "com.brirevan.osweichat.WeiChatCtaPermissionProvider";
    private static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY);
    private static final String CONTENT_URI_STRING = "content://com.brirevan.osweichat.WeiChatCtaPermissionProvider";
    private static final String METHOD_IS_DECLARE = "isDeclare";
    private static final String METHOD_SET_DECLARE = "setDeclare";
    private static final String KEY_IS_DECLARE = "key_is_Declare";
    /**
     * Checked first by both methods, so a true value short-circuits every later provider call.
     */
    private static volatile boolean declared;
    /**
     * Filled from the context of the first isDeclare call that gets past the cache check.
     */
    private static PackageManager packageManager;

    public static boolean isDeclare(Context context) {
        if (declared) {
            LogUtil.d(TAG, "local isDeclare is true");
            return true;
        }
        if(packageManager == null){
            packageManager = context.getPackageManager();
        }
        // 没有提供者时视为已声明
        if(packageManager.resolveContentProvider(AUTHORITY, 0) == null){
            declared = true;
            return true;
        }
        ContentResolver mContentResolver = context.getContentResolver();
        try {
            LogUtil.d(TAG, "call uriString = "+CONTENT_URI_STRING);
            Bundle bundle = mContentResolver.call(CONTENT_URI, METHOD_IS_DECLARE, null, null);
            // A null bundle leaves declared false, so the method returns false and the next call
            // asks the provider again.
            if (bundle != null) {
                declared = bundle.getBoolean(KEY_IS_DECLARE,false);
                LogUtil.i(TAG, "bundle, key = " + KEY_IS_DECLARE + ", value = " + declared);
            }
        } catch (Exception e) {
            LogUtil.d(TAG, "initCtaPermissionHelper: Exception e:" + e);
        }
        return declared;

    }

    public static void setDeclare(Context context) {
        if (declared) {
            LogUtil.d(TAG, "isDeclare is true");
            return;
        }
        ContentResolver mContentResolver = context.getContentResolver();
        try {
            // The cache is set only after both the provider call and the HttpManager update
            // succeed, so a thrown exception leaves declared false and the next setDeclare
            // retries.
            mContentResolver.call(CONTENT_URI, METHOD_SET_DECLARE, null, null);
            HttpManager.getInstance(context).setHaveConfirmPermission(true);
            declared = true;

        } catch (Exception e) {
            LogUtil.d(TAG, "initCtaPermissionHelper: Exception e:" + e);
        }
    }
}
