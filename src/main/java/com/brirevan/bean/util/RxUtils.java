/*
 * Static helpers that run a Runnable, Callable or Supplier on the main thread, an io thread or one
 * shared background thread, optionally after a delay. Each helper hangs the work on one sentinel
 * item emitted once. Methods returning void subscribe immediately and only log errors. Methods
 * returning an Observable or Completable do nothing until the caller subscribes. The two
 * transformers decide, on the thread that builds the chain, whether a thread switch is needed, and
 * single lazily creates the one-thread scheduler shared by the runOnSingleThread family.
 */
package com.brirevan.bean.util;

import android.os.Looper;
import android.util.Pair;

import com.brirevan.log.LogUtil;

import java.util.concurrent.Callable;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.function.Supplier;

import rx.Completable;
import rx.Observable;
import rx.Scheduler;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

@SuppressWarnings("unchecked")
public class RxUtils {
    private static final String TAG = "RxUtils";
    /**
     * Sentinel item that triggers the work exactly once per subscription; its value is never read.
     */
    private static final Object FIRST_EVENT = new Object();
    /**
     * Created lazily in single(). It is volatile so the double-checked read sees a fully built
     * scheduler.
     */
    private static volatile Scheduler SINGLE;
    public static Observable.Transformer<Object, Object> ioThreadTransformer = new Observable.Transformer<Object, Object>() {
        @Override
        public Observable<Object> call(Observable<Object> objectObservable) {
            // The thread test runs when compose applies this transformer, that is, on the thread
            // building the chain, not on the thread that later subscribes.
            if (Thread.currentThread() != Looper.getMainLooper().getThread()) {
                // 已在非主线程，不再切换线程
                return objectObservable;
            } else {
                return objectObservable.subscribeOn(Schedulers.io());
            }
        }
    };

    public static Observable.Transformer<Object, Object> uiThreadTransformer = new Observable.Transformer<Object, Object>() {
        @Override
        public Observable<Object> call(Observable<Object> objectObservable) {
            // When the chain is built on the main thread, the work runs synchronously inside
            // subscribe. Otherwise subscribeOn posts the subscription to the main looper, and the
            // work runs later.
            if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
                // 已在主线程，不再切换线程
                return objectObservable;
            } else {
                return objectObservable.subscribeOn(AndroidSchedulers.mainThread());
            }
        }
    };

    public static void completeInIO(String tag, Action0 action0) {
        // Subscribes immediately; completion and any exception thrown by action0 are logged under
        // the caller's tag rather than TAG.
        Completable.fromAction(action0).subscribeOn(Schedulers.io()).subscribe(logCompleted(tag), logError(tag));
    }

    public static Completable completeInIO(Action0 action0) {
        // Nothing runs until the returned Completable is subscribed, and the caller handles
        // errors.
        return Completable.fromAction(action0).subscribeOn(Schedulers.io());
    }

    /**
     * Fire-and-forget: an exception from action reaches onError and is only logged under TAG. When
     * called on the main thread, action has finished before this method returns.
     */
    public static void runOnUiThread(final Runnable action) {
        Observable.just(FIRST_EVENT).compose(uiThreadTransformer)
                .doOnNext(new Action1<Object>() {
                    @Override
                    public void call(Object o) {
                        action.run();
                    }
                }).subscribe(emptyNext(), logError(TAG));
    }

    /**
     * Returns a cold Observable, so the callable runs again on every subscription, on the thread
     * chosen by uiThreadTransformer.
     */
    public static <T> Observable<T> runOnUiThreadWithCallable(final Callable<T> action) {
        return Observable.just(FIRST_EVENT).compose(uiThreadTransformer)
                .map(new Func1<Object, T>() {
                    @Override
                    public T call(Object o) {
                        try {
                            return action.call();
                        } catch (Exception e) {
                            // Checked exceptions are wrapped so map can rethrow them; subscribers
                            // see a RuntimeException in onError with the original exception as its
                            // cause.
                            throw new RuntimeException(e);
                        }
                    }
                });
    }

    public static <T> Observable<T> runOnIoThreadWithCallable(final Callable<T> action) {
        // Built off the main thread, the chain does not switch threads, and the callable runs on
        // whichever thread subscribes.
        return Observable.just(FIRST_EVENT).compose(ioThreadTransformer)
                .map(new Func1<Object, T>() {
                    @Override
                    public T call(Object o) {
                        try {
                            return action.call();
                        } catch (Exception e) {
                            throw new RuntimeException(e);
                        }
                    }
                });
    }

    public static void runOnIoThread(final Runnable action) {
        Observable.just(FIRST_EVENT).compose(ioThreadTransformer)
                .doOnNext(new Action1<Object>() {
                    @Override
                    public void call(Object o) {
                        action.run();
                    }
                }).subscribe(emptyNext(), logError(TAG));
    }

    /**
     * The delay timer runs on RxJava's default computation scheduler, and observeOn then moves the
     * item to io, so action never runs on the caller's thread. Example: delay 2 with SECONDS runs
     * action about two seconds after the call.
     */
    public static void runOnIoThreadWithDelay(final long delay, TimeUnit timeUnit, final Runnable action) {
        Observable.just(FIRST_EVENT)
                .delay(delay, timeUnit)
                .observeOn(Schedulers.io())
                .doOnNext(new Action1<Object>() {
                    @Override
                    public void call(Object o) {
                        action.run();
                    }
                }).subscribe(emptyNext(), logError(TAG));
    }


    /**
     * Same timing as runOnIoThreadWithDelay, but the returned Observable is not subscribed; the
     * delay starts only when the caller subscribes.
     */
    public static Observable<Object> runOnIoThreadWithDelayAndFlow(final long delay, TimeUnit timeUnit, final Runnable action) {
        return Observable.just(FIRST_EVENT)
                .delay(delay, timeUnit)
                .observeOn(Schedulers.io())
                .doOnNext(new Action1<Object>() {
                    @Override
                    public void call(Object o) {
                        action.run();
                    }
                });
    }

    /**
     * Always posts to the main thread after the delay, even when called from it. runOnUiThread, by
     * contrast, can run synchronously.
     */
    public static void runOnUiThreadWithDelay(final long delay, TimeUnit timeUnit, final Runnable action) {
        Observable.just(FIRST_EVENT)
                .delay(delay, timeUnit)
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext(new Action1<Object>() {
                    @Override
                    public void call(Object o) {
                        action.run();
                    }
                }).subscribe(emptyNext(), logError(TAG));
    }


    /**
     * Millisecond overload of runOnUiThreadWithDelay with the arguments in the reverse order; a
     * delay of 0 still goes through a post to the main thread.
     */
    public static void runOnUiThreadWithDelay(final Runnable action, final long delay) {
        Observable.just(FIRST_EVENT)
                .delay(delay, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext(new Action1<Object>() {
                    @Override
                    public void call(Object o) {
                        action.run();
                    }
                })
                .subscribe(emptyNext(), logError(TAG));
    }

    /**
     * Millisecond overload of runOnIoThreadWithDelay with the arguments in the reverse order.
     */
    public static void runOnIoThreadWithDelay(final Runnable action, final long delay) {
        Observable.just(FIRST_EVENT)
                .delay(delay, TimeUnit.MILLISECONDS)
                .observeOn(Schedulers.io())
                .doOnNext(new Action1<Object>() {
                    @Override
                    public void call(Object o) {
                        action.run();
                    }
                })
                .subscribe(emptyNext(), logError(TAG));
    }

    /**
     * The thread decision is made now, at build time. If this is built on the main thread but
     * subscribed elsewhere, action still goes to io.
     */
    public static Observable<Object> runOnIoThreadWithFlow(final Runnable action) {
        return Observable.just(FIRST_EVENT)
                .compose(ioThreadTransformer)
                .doOnNext(new Action1<Object>() {
                    @Override
                    public void call(Object o) {
                        action.run();
                    }
                });
    }

    /**
     * If built off the main thread, action runs on the main looper once subscribed; if built on
     * it, action runs synchronously inside subscribe.
     */
    public static Observable<Object> runOnUiThreadWithFlow(final Runnable action) {
        return Observable.just(FIRST_EVENT)
                .compose(uiThreadTransformer)
                .doOnNext(new Action1<Object>() {
                    @Override
                    public void call(Object o) {
                        action.run();
                    }
                });
    }


    public static Observable<Object> runOnUiThreadWithDelayAndFlow(final long delay, TimeUnit timeUnit, final Runnable action) {
        return Observable.just(FIRST_EVENT)
                .delay(delay, timeUnit)
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext(new Action1<Object>() {
                    @Override
                    public void call(Object o) {
                        action.run();
                    }
                });
    }


    /**
     * observeOn(single()) queues the map step on the shared thread, so every task sent through
     * single() runs one at a time, in the order the items arrive there.
     */
    public static <T, V> Observable<Pair<T, V>> runOnSingleThreadWithPairCallable(final Callable<Pair<T, V>> action) {
        return Observable.just(FIRST_EVENT).observeOn(single())
                .map(new Func1<Object, Pair<T, V>>() {
                    @Override
                    public Pair<T, V> call(Object o) {
                        try {
                            return action.call();
                        } catch (Exception e) {
                            throw new RuntimeException(e);
                        }
                    }
                });
    }

    public static <T> Observable<T> runOnSingleThreadWithCallable(final Callable<T> action) {
        return Observable.just(FIRST_EVENT).observeOn(single())
                .map(new Func1<Object, T>() {
                    @Override
                    public T call(Object o) {
                        try {
                            return action.call();
                        } catch (Exception e) {
                            throw new RuntimeException(e);
                        }
                    }
                });
    }

    /**
     * Fire-and-forget variant: a slow action delays every later task on the shared thread.
     */
    public static void runOnSingleThread(final Runnable action) {
        Observable.just(FIRST_EVENT).observeOn(single())
                .doOnNext(new Action1<Object>() {
                    @Override
                    public void call(Object o) {
                        action.run();
                    }
                }).subscribe(emptyNext(), logError(TAG));
    }

    /**
     * After the delay, the task joins the single-thread queue, so it may wait further behind tasks
     * already queued.
     */
    public static void runOnSingleThreadWithDelay(long delay, TimeUnit timeUnit, final Runnable action) {
        Observable.just(FIRST_EVENT)
                .delay(delay, timeUnit)
                .observeOn(single())
                .doOnNext(new Action1<Object>() {
                    @Override
                    public void call(Object o) {
                        action.run();
                    }
                }).subscribe(emptyNext(), logError(TAG));
    }

    public static Observable<Object> runOnSingleThreadWithDelayAndFlow(long delay, TimeUnit timeUnit, final Runnable action) {
        return Observable.just(FIRST_EVENT)
                .delay(delay, timeUnit)
                .observeOn(single())
                .doOnNext(new Action1<Object>() {
                    @Override
                    public void call(Object o) {
                        action.run();
                    }
                });
    }

    /**
     * Unlike Observable.just, task.get() is called lazily, once per subscription, on the
     * subscribing thread.
     */
    public static <T> Observable<T> just(final Supplier<T> task) {
        return Observable.create(new Observable.OnSubscribe<T>() {
            @Override
            public void call(Subscriber<? super T> subscriber) {
                subscriber.onNext(task.get());
                subscriber.onCompleted();
            }
        });
    }

    /**
     * Double-checked locking on the class ensures only one executor is created; its single thread
     * serialises every task scheduled on SINGLE, and it is never shut down here.
     */
    public static Scheduler single() {
        if (SINGLE == null) {
            synchronized (RxUtils.class) {
                if (SINGLE == null) {
                    SINGLE = Schedulers.from(Executors.newSingleThreadExecutor());
                }
            }
        }
        return SINGLE;
    }

    public static Action0 logCompleted(final String tag) {
        return new Action0() {
            @Override
            public void call() {
                LogUtil.d(tag, "onCompleted");
            }
        };
    }

    public static Action1<Throwable> logError(final String tag) {
        return new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                LogUtil.e(tag, "onError: ", throwable);
            }
        };
    }

    /**
     * Logs each item through string concatenation, so a null item prints as null.
     */
    public static <T> Action1<T> logNext(final String tag) {
        return new Action1<T>() {
            @Override
            public void call(T t) {
                LogUtil.i(tag, "onNext:" + t);
            }
        };
    }

    /**
     * No-op onNext handler, used where only errors matter.
     */
    public static <T> Action1<T> emptyNext() {
        return new Action1<T>() {
            @Override
            public void call(T t) {

            }
        };
    }

    /**
     * Accepts null and skips subscriptions that are already unsubscribed, so it can be called
     * repeatedly.
     */
    public static void unSubscribe(Subscription subscription) {
        if (subscription != null && !subscription.isUnsubscribed()) {
            subscription.unsubscribe();
        }
    }
}
