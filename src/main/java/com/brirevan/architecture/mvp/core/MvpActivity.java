package com.brirevan.architecture.mvp.core;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.brirevan.architecture.mvp.PermissionListener;
import com.brirevan.architecture.mvp.util.PermissionUtil;

/**
 * An activity that is the view of its own presenter: createPresenter() is attached in onCreate
 * and detached in onDestroy.
 */
public abstract class MvpActivity<V extends MvpView, P extends MvpPresenter<V>> extends FragmentActivity
        implements MvpView {

    protected P presenter;

    private PermissionListener permissionListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        presenter = createPresenter();
        if (presenter != null) {
            presenter.attachView(this);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (presenter != null) {
            presenter.detachView();
        }
    }

    public abstract P createPresenter();

    public P getPresenter() {
        return presenter;
    }

    /**
     * The listener hears the result at once when all is held, else after the system dialog.
     */
    public void requestRunTimePermission(String[] permissions, PermissionListener listener) {
        this.permissionListener = listener;
        PermissionUtil.requestPermissions(permissions, listener, this);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        PermissionUtil.handleRequestResult(this, requestCode, permissions, grantResults, permissionListener);
    }
}
