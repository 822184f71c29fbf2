package com.brirevan.architecture.mvp;

import java.util.List;

/**
 * Result of a runtime permission request.
 */
public interface PermissionListener {

    /**
     * Every requested permission is granted.
     */
    void onGranted();

    /**
     * Some permissions were refused; the second list holds those the system will no longer ask
     * for.
     */
    void onPartPermissionDenied(List<String> deniedPermissions, List<String> neverAskAgainPermissions);
}
