package com.brirevan.architecture.mvp;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.brirevan.architecture.mvp.core.IInitProcess;
import com.brirevan.architecture.mvp.core.MvpPresenter;
import com.brirevan.architecture.mvp.core.MvpView;

/**
 * A fragment that is the view of its own presenter: createPresenter() is attached in onCreate and
 * detached in onDestroy.
 */
public abstract class BaseFragment<V extends MvpView, P extends MvpPresenter<V>> extends Fragment
        implements MvpView, IInitProcess {

    protected P presenter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        presenter = createPresenter();
        if (presenter != null) {
            presenter.attachView(this);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (presenter != null) {
            presenter.detachView();
        }
    }

    public abstract P createPresenter();
}
