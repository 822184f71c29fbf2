/*
 * Base activity that binds a presenter to itself and runs permission checks. Each creation builds
 * the presenter through the subclass's createPresenter2, attaches this activity as its view, then
 * checks the launching intent through PermissionUtil. onDestroy detaches the view again. A
 * permission request stores its listener in this activity, so that the later system callback can
 * forward the grant results to it.
 */
package com.brirevan.architecture.mvp;

import android.app.Activity;
import android.os.Bundle;
import android.os.PersistableBundle;

import com.brirevan.architecture.mvp.core.IInitProcess;
import com.brirevan.architecture.mvp.core.IPermissionInfo;
import com.brirevan.architecture.mvp.core.MvpPresenter;
import com.brirevan.architecture.mvp.core.MvpView;
import com.brirevan.architecture.mvp.util.PermissionUtil;

public abstract class BaseActivity<V extends MvpView, P extends MvpPresenter<V>> extends Activity implements
        IInitProcess, IPermissionInfo, MvpView {

    private static final String TAG = "BaseActivity";

    /**
     * Null until onCreate runs, then replaced on every creation of the activity.
     */
    protected P presenter;

    /**
     * Only the listener from the latest requestPermissions call is kept, so only it receives the
     * next result.
     */
    private PermissionListener permissionListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initialize();
    }

    @Override
    public void onCreate(Bundle savedInstanceState, PersistableBundle persistentState) {
        // The super call runs onCreate(Bundle) above, which already calls initialize().
        super.onCreate(savedInstanceState, persistentState);
    }

    private void initialize() {
        // The subclass must return a non-null presenter, because attachView is called on it
        // directly.
        this.presenter = createPresenter2();
        presenter.attachView(this);

        // Runs on every creation, including when the activity is re-created with a saved state.
        PermissionUtil.checkIntentPermissions(this, getIntent(), this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The view is detached only after the framework's own teardown has run.
        presenter.detachView();
    }

    @Override
    public boolean needCheckPermissionReminder() {
        // Defaults to no reminder. Subclasses override this together with
        // setCheckPermissionReminder.
        return false;
    }

    @Override
    public void setCheckPermissionReminder() {
    }

    public void requestPermissions(String[] strings, PermissionListener listener) {
        // Stored before the request is sent, so the result callback can find the listener.
        this.permissionListener = listener;
        PermissionUtil.requestPermissions(strings, listener, this);
    }

    /**
     * Callback received when a permissions request has been completed.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Android delivers an empty result array when a request is interrupted. That case closes
        // the activity and does not reach the listener.
        if (grantResults == null || grantResults.length == 0) {
            finish();
        } else {
            PermissionUtil.handleRequestResult(requestCode, permissions, grantResults, permissionListener);
        }
    }

    public P getPresenter2() {
        return presenter;
    }

    public abstract P createPresenter2();

    /**
     * granted permission reminder with cta authority to show information.
     *
     * @return String
     */
    @Override
    public String getCtaTitle() {
        // An empty title by default. getTip follows the same pattern.
        return "";
    }

    @Override
    public String getTip() {
        return "";
    }

}
