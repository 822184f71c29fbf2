/*
 * Wraps a FutureTask so any exception from its runnable or callable is logged before being stored,
 * and gives fixed IBaseWork answers: name "StartTask", priority 0, never needing a new thread.
 * compareTo returns 0 for every pair, so any ordering treats all instances as equal.
 */
package com.brirevan.common.dispatcher;

import android.util.Log;

import com.brirevan.common.monitor.IBaseWork;

import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;

class WeichatFutureTask<T> extends FutureTask<T> implements IBaseWork, Comparable {
    private static final String TAG = "WeichatFutureTask";


    public WeichatFutureTask(Callable<T> callable) {
        super(callable);
    }

    public WeichatFutureTask(Runnable runnable, T result) {
        super(runnable, result);
    }

    @Override
    protected void setException(Throwable t) {
        // FutureTask.run calls this when the task throws; without the log the failure would only
        // surface through get().
        Log.e(TAG, "setException : Throwable = ", t);
        super.setException(t);
    }

    @Override
    public String getTaskName() {
        return "StartTask";
    }

    @Override
    public void setNeedCreateNewThread(boolean needCreateNewThread) {

    }

    @Override
    public boolean isNeedCreateNewThread() {
        return false;
    }

    @Override
    public int getPriority() {
        return 0;
    }

    @Override
    public int compareTo(Object o) {
        return 0;
    }

}
