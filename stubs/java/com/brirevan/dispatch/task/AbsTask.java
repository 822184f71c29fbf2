// Stand-in for the watch maker's task-dispatch library (com.brirevan.dispatch.task.AbsTask): a start-up task with a
// thread type (4 = main thread), an optional delay and a latch that opens once each task it depends on counted down.
package com.brirevan.dispatch.task;

import android.os.Handler;
import android.os.Looper;

import com.brirevan.dispatch.sort.IDepend;
import com.brirevan.log.LogUtil;

import java.util.List;
import java.util.concurrent.CountDownLatch;

public abstract class AbsTask implements IDepend {
    private static final String TAG = "AbsTask";
    private static final String[] STATES = {"idle", "dispatched", "waiting", "running", "finished"};

    public static final Handler uiHandler = new Handler(Looper.getMainLooper());

    private int threadType;
    private long delayTime;
    private volatile int taskState;
    private CountDownLatch dependLatch;

    public static class RequestValues {
    }

    protected abstract void executeTask(RequestValues requestValues);

    @Override
    public List<Class<? extends IDepend>> dependsOn() {
        return null;
    }

    public void setThreadType(int threadType) {
        this.threadType = threadType;
    }

    public int getThreadType() {
        return threadType;
    }

    public long getDelayTime() {
        return delayTime;
    }

    /**
     * Moves the task to its next state: idle, dispatched, waiting, running, finished.
     */
    public void nextTaskState() {
        if (taskState < STATES.length - 1) {
            taskState++;
        }
    }

    private synchronized CountDownLatch getDependLatch() {
        if (dependLatch == null) {
            List<Class<? extends IDepend>> depends = dependsOn();
            dependLatch = new CountDownLatch(depends == null ? 0 : depends.size());
        }
        return dependLatch;
    }

    /**
     * One task this one depends on has finished.
     */
    public void countDown() {
        getDependLatch().countDown();
    }

    /**
     * Blocks until every task this one depends on has counted down.
     */
    public void await() {
        try {
            getDependLatch().await();
        } catch (InterruptedException e) {
            LogUtil.e(TAG, "await interrupted: " + this, e);
            Thread.currentThread().interrupt();
        }
    }

    public void run() {
        executeTask(null);
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "{state=" + STATES[taskState] + ", threadType=" + threadType + "}";
    }
}
