/*
 * Holds the activity behind a privacy dialog and then a runtime permission request, and hands
 * control to the subclass only when both succeed. onCreate calls requestCtaPermission. That method
 * goes straight to onCreateByDeclared when CtaPermissionHelper reports a declaration, and
 * otherwise shows a dialog: allowing continues and records the declaration, refusing finishes the
 * activity. onCreateByDeclared requests the contact and storage permissions. On grant it runs
 * background init and then permissionReminderCallback; on any denial it finishes. Separately,
 * granted contact or storage permissions are passed to ContactManager on a background thread.
 */
package com.brirevan.business.common.base;

import android.Manifest;
import android.app.Dialog;
import android.os.Bundle;

import com.brirevan.architecture.mvp.PermissionListener;
import com.brirevan.architecture.mvp.core.MvpPresenter;
import com.brirevan.architecture.mvp.core.MvpView;
import com.brirevan.bean.util.HandlerUtil;
import com.brirevan.business.common.utils.PermissionStringUtils;
import com.brirevan.business.common.utils.RequestPermissionUtil;
import com.brirevan.business.common.utils.cta.CtaPermissionHelper;
import com.brirevan.contactapi.contact.manager.ContactManager;
import com.brirevan.utils.common.CollectionUtil;
import com.brirevan.log.LogUtil;
import com.brirevan.router.XtcRouter;
import com.brirevan.ui.widget.privacy.IPrivacyDialogListener;
import com.brirevan.ui.widget.util.DialogUtil;

import java.util.List;

/**
 * Base of extern permission activity, you need to implement :
 * {@link #permissionReminderCallback()}
 * @see #permissionReminderCallback()
 *
 */
public abstract class BaseExternalPermissionActivity<V extends MvpView, P extends MvpPresenter<V>>
        extends BaseWeiChatActivity<V, P> {
    private static final String TAG = "BaseExternalPermissionA";

    /**
     * Set to true when the dialog is refused or a permission is denied, and to false on allow or
     * grant. It starts false.
     */
    public boolean denied;
    /**
     * Assigned only when the dialog is built, so it stays null if a declaration already exists;
     * onDestroy relies on that null check.
     */
    private Dialog privacyDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Runs on every creation, recreation included, because savedInstanceState is not
        // consulted.
        requestCtaPermission();
    }

    @Override
    protected void onDestroy() {
        // A dialog still showing is dismissed before teardown so its window is not leaked, and the
        // reference is then dropped.
        if (privacyDialog != null && privacyDialog.isShowing()) {
            privacyDialog.dismiss();
        }
        privacyDialog = null;
        super.onDestroy();
    }

    private void requestCtaPermission() {
        LogUtil.d(TAG, "requestCtaPermission");
        if (CtaPermissionHelper.isDeclare(this)) {
            onCreateByDeclared();
        } else {
            privacyDialog = DialogUtil.makePrivacyDialog(this, new IPrivacyDialogListener() {
                @Override
                public void allow() {
                    denied = false;
                    onCreateByDeclared();
                    // Runs after the permission request has been issued, so a later permission
                    // denial does not undo this call.
                    CtaPermissionHelper.setDeclare(BaseExternalPermissionActivity.this);
                }

                @Override
                public void refuse() {
                    denied = true;
                    finish();
                }
            });
            privacyDialog.show();
        }
    }

    private void onCreateByDeclared() {
        LogUtil.d(TAG, "onCreateByDeclared");
        // The listener decides the outcome: onGranted continues, and any partial denial closes the
        // activity.
        requestRunTimePermission(PermissionStringUtils.contactStoragePermissions, new PermissionListener() {
            @Override
            public void onGranted() {
                LogUtil.d(TAG, "activity create!");
                denied = false;
                // Background init is invoked before the subclass callback.
                PermissionStringUtils.handleBackgroundInit(BaseExternalPermissionActivity.this);

                permissionReminderCallback();
            }

            @Override
            public void onPartPermissionDenied(List<String> deniedPermissions, List<String> grantedPermissions) {
                denied = true;
                finish();
            }
        });
    }

    /**
     * Runs for every permission result, independent of the listener flow above. Nothing is
     * scheduled when the granted list is empty.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        final List<String> grantedPermissions = RequestPermissionUtil.getGrantedPermissions(requestCode, permissions, grantResults);

        if (CollectionUtil.isEmpty(grantedPermissions)) {
            return;
        }

        HandlerUtil.runOnBackground(new Runnable() {
            @Override
            public void run() {
                if (grantedPermissions.contains(Manifest.permission.READ_CONTACTS)) {
                    ContactManager.getInstance(getApplicationContext()).onContactsPermissionGranted();
                }
                if (grantedPermissions.contains(Manifest.permission.READ_EXTERNAL_STORAGE)) {
                    ContactManager.getInstance(getApplicationContext()).onStoragePermissionGranted();
                    // Storage access also calls the emoji service route; its integer argument is
                    // passed through unchanged.
                    XtcRouter.callMethod("/Emoji/EmojiService", 6);
                }
            }
        });
    }

    /**
     * if you don't have permission reminder change this method to empty
     */
    public abstract void permissionReminderCallback();
}
