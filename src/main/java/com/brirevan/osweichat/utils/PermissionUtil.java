/*
 * Checks whether the fixed package PACKAGE_WEICHAT holds READ_CONTACTS, and grants it at runtime
 * through PackageManagerEx. Both methods work on that one package and that one permission.
 */
package com.brirevan.osweichat.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.brirevan.log.LogUtil;
import com.brirevan.ultraframework.pm.PackageManagerEx;

/**
 * desc  : 读取联系人权限的检查与授予
 */
public class PermissionUtil
{
    public static final String READ_CONTACT_PERMISSION = "android.permission.READ_CONTACTS";
    public static final String PACKAGE_WEICHAT = "com.brirevan.weichat";
    private static final String TAG = "PermissionUtil";

    /**
     * 当前权限是否是可以获取
     */
    public static boolean isAllowContactPermission(Context context){
        PackageManager packageManager = context.getPackageManager();
        // A result of 0 is PackageManager.PERMISSION_GRANTED.
        return (packageManager.checkPermission(READ_CONTACT_PERMISSION, PACKAGE_WEICHAT) == 0);
    }

    /**
     * 授予读取联系人权限
     */
    public static void allowContactPermission(Context context){
        PackageManager packageManager = context.getPackageManager();
        PackageManagerEx packageManagerEx = new PackageManagerEx(packageManager);

        PackageInfo packageInfo = null;
        try
        {
            // Looking the package up first makes an uninstalled package end here with a log,
            // before any grant is attempted.
            packageInfo = packageManager.getPackageInfo(PACKAGE_WEICHAT, PackageManager.GET_PERMISSIONS);
        }
        catch (PackageManager.NameNotFoundException e)
        {
            LogUtil.e(TAG, "allow permission : ", e);
            return;
        }

        if(packageInfo == null){
            LogUtil.d(TAG, "allowContactPermission package info is null ");
            return;
        }

        try{
            // Any exception from the grant is logged and swallowed, so the caller gets no signal
            // of failure. Call isAllowContactPermission afterwards to confirm the grant.
            packageManagerEx.grantRuntimePermission(PACKAGE_WEICHAT, READ_CONTACT_PERMISSION);
        }catch(Exception e){
            LogUtil.e(TAG,"allowContactPermission error: ",e);
        }

    }
}
