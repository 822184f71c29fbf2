// Stand-in for the watch maker's shared network library (com.brirevan.httplib): an Rx subscriber
// for gateway calls whose errors (transport or WatchHttpResultException) go to onHttpError.
package com.brirevan.httplib.net;

import com.brirevan.log.LogUtil;

import rx.Subscriber;

public class HttpSubscriber<T> extends Subscriber<T> {

    private static final String TAG = "HttpSubscriber";

    @Override
    public void onCompleted() {
    }

    @Override
    public void onError(Throwable e) {
        onHttpError(e);
    }

    @Override
    public void onNext(T t) {
    }

    public void onHttpError(Throwable e) {
        LogUtil.w(TAG, "onHttpError: " + e);
    }
}
