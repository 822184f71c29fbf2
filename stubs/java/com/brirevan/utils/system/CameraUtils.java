// Stand-in for the watch maker's shared utils library (com.brirevan.utils.system.CameraUtils): camera presence and
// permission from the package manager.
package com.brirevan.utils.system;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;

public class CameraUtils {

    public static boolean hasCamera(Context context) {
        return context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_ANY);
    }

    public static boolean isPermissionGranted(Context context) {
        return context.checkSelfPermission(Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED;
    }
}
