// Stand-in for the watch maker's shared utils library (com.brirevan.utils.system.AppUtils): asks the package
// manager whether an app is installed.
package com.brirevan.utils.system;

import android.content.Context;
import android.content.pm.PackageManager;

public class AppUtils {

    public static boolean isInstallApp(Context context, String packageName) {
        if (packageName == null || packageName.isEmpty()) {
            return false;
        }
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
