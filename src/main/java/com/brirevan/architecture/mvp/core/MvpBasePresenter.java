package com.brirevan.architecture.mvp.core;

/**
 * Base of the module presenters; getView() returns null once the view is detached, so callers
 * check isViewAttached() first.
 */
public class MvpBasePresenter<V extends MvpView> extends MvpPresenter<V> {
}
