/*
 * Supplies an RxJava 1 handler for pacing retries from an error stream. Each upstream error is
 * paired with a counter and answered with a 10-second timer, and once the counter passes 10 the
 * error itself is emitted instead, which ends the retries.
 */
package com.brirevan.conversation.util;

import com.brirevan.log.LogUtil;

import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.functions.Func1;
import rx.functions.Func2;

/**
 * Each upstream error is logged with its paired value from Observable.range(1, 10). Every step maps to
 * the same 10-second Observable.timer, so the wait stays the same each time.
 */
public class ChatNetRetryFun implements Func1<Observable<? extends Throwable>, Observable<?>> {

    private static final String TAG = "ChatNetRetryFun";

    @Override
    public Observable<?> call(Observable<? extends Throwable> observable) {
        return observable
                .zipWith(Observable.range(1, 11), new Func2<Throwable, Integer, Observable<? extends Long>>() {
                    @Override
                    public Observable<? extends Long> call(Throwable throwable, Integer i) {
                        LogUtil.i(TAG, "微聊 重试次数：" + i + "," + throwable.getMessage());
                        if (i > 10) {
                            return Observable.<Long>error(throwable);
                        }
                        return Observable.timer(10L, TimeUnit.SECONDS);
                    }
                })
                .flatMap(new Func1<Observable<? extends Long>, Observable<? extends Long>>() {
                    @Override
                    public Observable<? extends Long> call(Observable<? extends Long> step) {
                        return step;
                    }
                });
    }
}
