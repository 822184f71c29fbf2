// Stands in for com.brirevan.ui.widget.util.CtaPermissionUtil of the watch maker's shared ui library:
// reads from the package manager which permissions an app asks for, as the labels the user sees.
package com.brirevan.ui.widget.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PermissionInfo;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class CtaPermissionUtil {

    private static final String TAG = "CtaPermissionUtil";

    /** The labels of the dangerous permissions packageName requests, each once. */
    public static List<String> getAuthorityInfos(Context context, String packageName) {
        List<String> infos = new ArrayList<>();
        PackageManager pm = context.getPackageManager();
        try {
            PackageInfo packageInfo = pm.getPackageInfo(packageName, PackageManager.GET_PERMISSIONS);
            if (packageInfo.requestedPermissions == null) {
                return infos;
            }
            for (String permission : packageInfo.requestedPermissions) {
                try {
                    PermissionInfo info = pm.getPermissionInfo(permission, 0);
                    if ((info.protectionLevel & PermissionInfo.PROTECTION_MASK_BASE) != PermissionInfo.PROTECTION_DANGEROUS) {
                        continue;
                    }
                    CharSequence label = info.loadLabel(pm);
                    String text = label != null ? label.toString() : permission;
                    if (!infos.contains(text)) {
                        infos.add(text);
                    }
                } catch (PackageManager.NameNotFoundException e) {
                    Log.w(TAG, "unknown permission " + permission);
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            Log.e(TAG, "getAuthorityInfos: no package " + packageName);
        }
        return infos;
    }
}
