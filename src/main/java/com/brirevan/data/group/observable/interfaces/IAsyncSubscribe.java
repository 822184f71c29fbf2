/*
 * Callback that pushes values to the subscriber of an AsyncObservable.
 */
package com.brirevan.data.group.observable.interfaces;

import rx.Subscriber;

/**
 * 异步订阅回调：向订阅者发射数据
 */
public interface IAsyncSubscribe<T> {

    void subscribe(Subscriber<? super T> subscriber);
}
