/*
 * Provides a one-shot RxJava timer that calls OverTimeListener.onOverTime on the Android main
 * thread once timeoutMillis has passed. If markRest was called during that period, the firing is
 * skipped and a new full period starts, so steady progress keeps postponing the timeout. isRest is
 * the state shared between markRest and the timer callback. Callers start detection, mark rest
 * whenever progress arrives, and call cancelOverTimeDetection to stop.
 */
package com.brirevan.media.voice.toword;

import com.brirevan.log.LogUtil;

import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;

/**
 * 语音转文字超时检测
 */
public class OverTimeServe {
    private static final String TAG = OverTimeServe.class.getSimpleName();
    /**
     * 超时回调触发监听
     */
    private OverTimeListener listener;
    /**
     * 超时时长
     */
    private int timeoutMillis;
    /**
     * 定时器
     */
    private Subscription subscription;
    /**
     * 休息标志
     */
    private boolean isRest = false;

    /**
     * timeoutMillis is in milliseconds and is reused for every restarted period.
     */
    public OverTimeServe(OverTimeListener listener, int timeoutMillis) {
        this.listener = listener;
        this.timeoutMillis = timeoutMillis;
    }

    /**
     * 开始检测超时
     */
    public void startOverTimeDetection() {
        LogUtil.i(TAG, "startOverTimeDetection");
        // Observable.timer emits a single value after the delay, and observeOn moves onNext to the
        // main thread, so the listener always runs there.
        subscription = Observable.timer(timeoutMillis, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<Long>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable throwable) {

                    }

                    @Override
                    public void onNext(Long aLong) {
                        onTrigger(aLong);
                    }

                    public void onTrigger(Long aLong) {
                        LogUtil.i(TAG, "overtime trigger isRest:" + isRest);
                        // A rest mark skips this one firing, and since the timer is one-shot, a
                        // fresh check is scheduled for this run.
                        if (!isRest) {
                            if (null != listener) {
                                listener.onOverTime();
                            } else {
                                // Without a listener there is nothing to notify, so the timer is
                                // just cancelled.
                                cancelOverTimeDetection();
                            }
                        } else {
                            isRest = false;
                            startOverTimeDetection();
                        }
                        // Cleared after both branches, so a mark made before this firing never
                        // carries over into the next period.
                        isRest = false;
                    }
                });
    }

    /**
     * 休息一次
     */
    public void markRest() {
        // A rest mark is only recorded once a timer has been started; before the first start the
        // flag stays false.
        if (null != subscription) {
            isRest = true;
        } else {
            isRest = false;
        }
    }

    public void cancelOverTimeDetection() {
        isRest = false;
        // The isUnsubscribed check stops an already cancelled or finished timer from being
        // unsubscribed a second time.
        if (null != subscription && !subscription.isUnsubscribed()) {
            LogUtil.i(TAG, "cancelOverTimeDetection");
            subscription.unsubscribe();
        }
    }

    /**
     * 超时回调触发监听
     */
    public interface OverTimeListener {
        void onOverTime();
    }
}
