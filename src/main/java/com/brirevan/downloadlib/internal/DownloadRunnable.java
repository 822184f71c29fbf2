/*
 * Runs one download request on a worker thread with retries. run() marks the request running and
 * wraps a DownloadTask in an RxJava 1 Observable whose retryWhen resubscribes after a failure. It
 * maps the resulting Response, or the final error, to the request's complete, pause or error
 * notifications. Afterwards it waits one second and asks the request queue to release itself if it
 * is empty.
 */
package com.brirevan.downloadlib.internal;

import com.brirevan.downloadlib.Priority;
import com.brirevan.downloadlib.Status;
import com.brirevan.downloadlib.request.DownloadRequest;
import com.brirevan.downloadlib.request.DownloadRequestQueue;
import com.brirevan.log.LogUtil;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Observer;
import rx.Subscriber;
import rx.functions.Func1;
import rx.functions.Func2;

public class DownloadRunnable implements Runnable {
    public final DownloadRequest request;
    public final Priority priority;
    public final int requestId;
    private Response response = null;

    public DownloadRunnable(DownloadRequest request) {
        this.request = request;
        this.priority = request.getPriority();
        this.requestId = request.getRetryCount();
    }

    @Override
    public void run() {
        LogUtil.d("downloadlib_tag", "downloadRequest run");
        this.request.setStatus(Status.RUNNING);
        // No subscribeOn is applied, so call() runs on the subscribing thread and the first
        // attempt completes inside subscribe().
        Observable.create(new Observable.OnSubscribe() {
            @Override
            public void call(Object o) {
                this.call((Subscriber) o);
            }

            public void call(Subscriber<? super Response> subscriber) {
                try {
                    // Each subscription, including each retry, builds a new DownloadTask, which
                    // queries the stored model again and reopens the connection.
                    DownloadTask task = DownloadTask.create(DownloadRunnable.this.request);
                    DownloadRunnable.this.response = task.execute();
                } catch (IOException e) {
                    subscriber.onError(e);
                }

                subscriber.onNext(DownloadRunnable.this.response);
            }
        }).retryWhen(new Func1() {
            // Numbers each failure and retries after five seconds until the count passes three
            public Observable<?> call(Observable<? extends Throwable> observable) {
                // Pairs each failure with a running count, so the limit of 3 below decides when
                // retrying stops.
                Observable observable1 = observable.zipWith(Observable.range(1, Integer.MAX_VALUE), new Func2() {
                    // The "can retry" figure is only logged. The limit actually applied is the
                    // fixed 3 in the flatMap below.
                    public Integer call(Throwable throwable, Integer retryCount) {
                        LogUtil.d("downloadlib_tag", "retry download = " + retryCount + " , can retry = " + (DownloadRunnable.this.request.getThreadCount() - 1));
                        return retryCount;
                    }

                    @Override
                    public Object call(Object o, Object o2) {
                        return this.call((Throwable)o, (Integer)o2);
                    }
                });
                return observable1.flatMap(new Func1() {
                    public Observable<? extends Long> call(Integer retryCount) {
                        // Failures 1 to 3 each wait five seconds and then resubscribe. The fourth
                        // failure emits an IOException, so a request gets at most four attempts
                        // before onError runs.
                        if(retryCount.intValue() > 3) {
                            LogUtil.d("downloadlib_tag", "retry over times : retryCount = " + retryCount);
                            return Observable.error(new IOException("ioException"));
                        } else {
                            LogUtil.d("downloadlib_tag", "retry downlaod : return Observable");
                            // timer runs on RxJava's computation scheduler, so retries happen off
                            // this thread, after subscribe() has returned.
                            return Observable.timer(5L, TimeUnit.SECONDS);
                        }
                    }

                    @Override
                    public Object call(Object o) {
                        return this.call((Integer)o);
                    }
                });
            }

            @Override
            public Object call(Object o) {
                return this.call((Observable)o);
            }
        }).subscribe(new Observer() {
            @Override
            public void onCompleted() {
                LogUtil.d("downloadlib_tag", "RxJava_onCompleted ");
            }

            @Override
            public void onError(Throwable e) {
                LogUtil.d("downloadlib_tag", "RxJava_onError : e = " + e.getMessage());
                // The original exception is only logged; listeners receive a fresh Error flagged
                // exceptionOccurred.
                DownloadRunnable.this.response = new Response();
                Error error = new Error();
                error.setExceptionOccurred(true);
                DownloadRunnable.this.response.setError(error);
                DownloadRunnable.this.request.notifyError(DownloadRunnable.this.response.getError());
            }

            public void onNext(Response response) {
                // Flags are checked in the order success, paused, error, cancelled. A cancelled
                // response only logs, and a Response with no flag set triggers nothing.
                if(response.getSuccess()) {
                    LogUtil.d("downloadlib_tag", "onNext success");
                    DownloadRunnable.this.request.notifyComplete();
                } else if(response.getPaused()) {
                    LogUtil.d("downloadlib_tag", "onNext pause");
                    DownloadRunnable.this.request.notifyPause();
                } else if(response.getError() != null) {
                    LogUtil.d("downloadlib_tag", "onNext errror");
                    DownloadRunnable.this.request.notifyError(response.getError());
                } else if(response.getCancelled()) {
                    LogUtil.d("downloadlib_tag", "onNext cancel");
                }

            }

            @Override
            public void onNext(Object response) {
                this.onNext((Response)response);
            }
        });

        try {
            // Runs once subscribe() returns, which can be while a retry is still waiting on its
            // timer. An interrupt skips releaseIfEmpty.
            Thread.sleep(1000L);
            DownloadRequestQueue.getInstance().releaseIfEmpty();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

    }
}
