/*
 * Lazily builds one shared single-thread executor, created once under double-checked locking, so
 * jobs submitted to it run one at a time in submission order on a low-priority daemon thread.
 */
package com.brirevan.osweichat.executor;

import com.brirevan.log.LogUtil;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

public class LowSingleExecutor {


    private static final String THREAD_NAME_PREFIX = "LowSingleThread-";
    /**
     * Volatile so the double-checked read in getExecutor sees a fully built executor published by
     * another thread.
     */
    private static volatile ExecutorService lowSingleExecutor = null;
    private static final AtomicInteger THREAD_NUMBER = new AtomicInteger(1);

    /**
     * @return ExecutorService
     */
    public static ExecutorService getExecutor() {
        if (lowSingleExecutor == null) {
            synchronized (LowSingleExecutor.class) {
                if (lowSingleExecutor == null) {
                    lowSingleExecutor = Executors.newSingleThreadExecutor(new LowSingleExecutor.LowSingleThreadFactory());
                }
            }
        }
        return lowSingleExecutor;
    }

    static class LowSingleThreadFactory implements ThreadFactory {

        /**
         * The task passed here is the executor's worker loop, not a submitted job, so the priority
         * change and log run once per thread; each new thread takes the next number, as
         * LowSingleThread-1 then LowSingleThread-2.
         */
        public Thread newThread(final Runnable task) {

            Thread thread = new Thread(new Runnable() {
                public void run() {
                    android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);
                    LogUtil.i("LowSingleExecutor", "使用 :"+Thread.currentThread().getName());
                    task.run();
                }
            }, THREAD_NAME_PREFIX + THREAD_NUMBER.getAndIncrement());

            thread.setPriority(Thread.MIN_PRIORITY);
            thread.setDaemon(true);
            return thread;
        }
    }
}
