/*
 * Runs an IAsyncSubscribe callback as an RxJava Observable, subscribing on a background scheduler
 * and delivering results on an observe scheduler, which default to the io pool and the Android
 * main thread. The nested builder creates one instance, writes the callback and schedulers into
 * its private fields, and build hands back the Observable. An error signalled by the callback is
 * logged and replaced by a single null item, so downstream sees null instead of onError.
 */
package com.brirevan.data.group.observable;

import com.brirevan.data.group.observable.interfaces.IAsyncSubscribe;
import com.brirevan.log.LogUtil;

import rx.Observable;
import rx.Scheduler;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func0;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * AsyncObservable
 * <p>
 * 通过 {@link IAsyncSubscribe} 发射数据，出错时记录日志并发射 null。
 */
public class AsyncObservable<T> {

    /**
     * Raw-typed holder for the deferred Observable built in the constructor; getObservable returns
     * it unchecked as Observable<T>.
     */
    private Observable observable;
    /**
     * Because subscriptions read these fields, a setter called after build still changes later
     * subscriptions of the returned Observable.
     */
    private Scheduler subscribeScheduler = Schedulers.io();
    private Scheduler observeScheduler = AndroidSchedulers.mainThread();
    private IAsyncSubscribe<T> asyncSubscribe;

    private AsyncObservable() {
        // The Observable is created once, when the builder creates this instance; every later
        // getObservable or build call returns that same Observable. The schedulers are read
        // at subscribe time, so values set through the builder take effect.
        observable =
                Observable.defer(new Func0<Observable<T>>() {
                    @Override
                    public Observable<T> call() {
                        return Observable.create(new Observable.OnSubscribe<T>() {
                    @Override
                    public void call(Subscriber<? super T> subscriber) {
                        doSubscribe(subscriber);
                    }

                    private void doSubscribe(Subscriber<? super T> subscriber) {
                        // A null subscriber is skipped, so the callback is not invoked and nothing
                        // is emitted.
                        if (subscriber != null) {
                            // The field is read anew at each subscription, and each subscription
                            // invokes the callback once with its own subscriber.
                            asyncSubscribe.subscribe(subscriber);
                        }
                    }
                }).subscribeOn(subscribeScheduler)
                        .observeOn(observeScheduler)
                        .onErrorResumeNext(new Func1<Throwable, Observable<? extends T>>() {
                            @Override
                            public Observable<? extends T> call(Throwable throwable) {
                                return handleError(throwable);
                            }

                            private Observable<? extends T> handleError(Throwable throwable) {
                                LogUtil.e("AsyncObservable", throwable);
                                // After emitting this null, the stream completes. Items delivered
                                // before the error stay delivered, so a consumer can see real
                                // values followed by null. Because this operator sits after
                                // observeOn, the null arrives on the observe scheduler's thread.
                                return Observable.just(null);
                            }
                        });
                    }
                });
    }

    /**
     * 获取内部管理的 {@link Observable} 对象
     */
    public Observable<T> getObservable() {
        observable.subscribeOn(subscribeScheduler).observeOn(observeScheduler);
        return observable;
    }

    public IAsyncSubscribe<T> getAsyncSubscribe() {
        return asyncSubscribe;
    }

    public Scheduler getSubscribeScheduler() {
        return subscribeScheduler;
    }

    public Scheduler getObserveScheduler() {
        return observeScheduler;
    }

    /**
     * AsyncObservable 的建造者
     */
    public static class AsyncObservableBuilder<T> {
        /**
         * Separate builders yield independent instances, and the setters below write straight into
         * this one instance.
         */
        private AsyncObservable<T> asyncObservable = new AsyncObservable<T>();

        public AsyncObservableBuilder<T> setAsyncSubscribe(IAsyncSubscribe<T> asyncSubscribe) {
            asyncObservable.asyncSubscribe = asyncSubscribe;
            return this;
        }

        public AsyncObservableBuilder<T> setSubscribeScheduler(Scheduler subscribeScheduler) {
            asyncObservable.subscribeScheduler = subscribeScheduler;
            return this;
        }

        public AsyncObservableBuilder<T> setObserveScheduler(Scheduler observeScheduler) {
            asyncObservable.observeScheduler = observeScheduler;
            return this;
        }

        public Observable<T> build() {
            return asyncObservable.getObservable();
        }
    }
}
