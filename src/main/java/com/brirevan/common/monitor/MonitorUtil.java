package com.brirevan.common.monitor;

import android.os.Process;
import android.os.SystemClock;

import com.brirevan.log.LogUtil;

import java.util.concurrent.TimeUnit;

import rx.Scheduler;
import rx.Subscription;
import rx.functions.Action0;
import rx.schedulers.Schedulers;

public class MonitorUtil {

    private static final String TAG = "MonitorUtil";

    /**
     * A worker on the monitored IO pool whose actions run at the given thread priority; actions
     * of the target packages are logged with their run time.
     */
    public static Scheduler.Worker createNewWorker(final String taskName, final int priority) {
        final Scheduler.Worker worker = Schedulers.from(
                IOMonitorManager.getInstance().getIThreadPool().getMainIOThreadPoolExecutor()).createWorker();
        return new Scheduler.Worker() {
            @Override
            public Subscription schedule(Action0 action) {
                return worker.schedule(wrap(action));
            }

            @Override
            public Subscription schedule(Action0 action, long delayTime, TimeUnit unit) {
                return worker.schedule(wrap(action), delayTime, unit);
            }

            private Action0 wrap(final Action0 action) {
                return new Action0() {
                    @Override
                    public void call() {
                        final int oldPriority = Process.getThreadPriority(Process.myTid());
                        Process.setThreadPriority(priority);
                        long start = SystemClock.elapsedRealtime();
                        try {
                            action.call();
                        } finally {
                            Process.setThreadPriority(oldPriority);
                        }
                        String name = action.getClass().getName();
                        if (IOMonitorManager.getInstance().isTarget(name)) {
                            LogUtil.d(TAG, taskName + " " + name + " took " + (SystemClock.elapsedRealtime() - start) + "ms");
                        }
                    }
                };
            }

            @Override
            public void unsubscribe() {
                worker.unsubscribe();
            }

            @Override
            public boolean isUnsubscribed() {
                return worker.isUnsubscribed();
            }
        };
    }
}
