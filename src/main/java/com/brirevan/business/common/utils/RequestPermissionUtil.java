/*
 * Filters the result of a runtime permission request down to the permissions that were granted,
 * kept in request order.
 */
package com.brirevan.business.common.utils;

import android.content.pm.PackageManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Description: 请求权限的工具类
 */
public class RequestPermissionUtil {
    /**
     * 获取同意后赋予的权限列表
     */
    public static List<String> getGrantedPermissions(int requestCode, String[] permissions, int[] grantResults) {

        // Only request code 1 is handled; any other code, or empty grantResults (which falls
        // through to break), yields null rather than an empty list.
        switch (requestCode) {
            case 1: {
                if (grantResults.length > 0) {
                    List<String> permissionList = new ArrayList<>();
                    for (int i = 0; i < grantResults.length; i++) {
                        int peformPermission = grantResults[i];
                        // Assumes permissions and grantResults are parallel arrays, with the same
                        // index for each permission.
                        String performPermissionString = permissions[i];
                        if (peformPermission == PackageManager.PERMISSION_GRANTED) {
                            permissionList.add(performPermissionString);
                        }
                    }

                    return permissionList;
                }
            }
            break;

        }
        return null;
    }
}
