/*
 * Wraps a Runnable so it can sit in a priority-ordered queue, running the wrapped task unchanged.
 */
package com.brirevan.common.monitor;

/**
 * @desc :实现了Runnable和Comparable的包装类，所有实例比较结果均相等
 */
public class CompareRunnable implements Comparable, Runnable {
    private Runnable mRunnable;

    public CompareRunnable(Runnable runnable) {
        mRunnable = runnable;
    }

    @Override
    public void run() {
        mRunnable.run();
    }

    @Override
    public int compareTo(Object another) {
        // All instances compare equal, so none is ordered first.
        return 0;
    }
}
