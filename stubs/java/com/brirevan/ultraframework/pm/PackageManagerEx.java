// Stand-in for the watch maker's framework extension library (com.brirevan.ultraframework): the
// system-app package calls that plain apps lack, made through the platform's own (system-API)
// PackageManager methods for the current user.
package com.brirevan.ultraframework.pm;

import android.content.pm.PackageManager;
import android.os.Process;

public class PackageManagerEx {

    private final PackageManager packageManager;

    public PackageManagerEx(PackageManager packageManager) {
        this.packageManager = packageManager;
    }

    public void grantRuntimePermission(String packageName, String permission) {
        packageManager.grantRuntimePermission(packageName, permission, Process.myUserHandle());
    }
}
