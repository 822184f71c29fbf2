package com.brirevan.architecture.mvp.core;

import java.lang.ref.WeakReference;

/**
 * Holds its view weakly between attachView and detachView.
 */
public class MvpPresenter<V extends MvpView> {

    private WeakReference<V> viewRef;

    /**
     * The view must be a V; activities and fragments pass themselves.
     */
    @SuppressWarnings("unchecked")
    public void attachView(MvpView view) {
        viewRef = new WeakReference<>((V) view);
    }

    public void detachView() {
        if (viewRef != null) {
            viewRef.clear();
            viewRef = null;
        }
    }

    /**
     * Fragments detach when their view goes; retainInstance tells whether the fragment itself
     * stays.
     */
    public void detachView(boolean retainInstance) {
        detachView();
    }

    public V getView() {
        return viewRef == null ? null : viewRef.get();
    }

    public boolean isViewAttached() {
        return viewRef != null && viewRef.get() != null;
    }
}
