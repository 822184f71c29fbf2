/*
 * Provides one shared thread pool for the SDK, created lazily with double-checked locking on the
 * volatile instance, and logs any exception a task ends with. Core size is the CPU count plus one,
 * capped at 4. Maximum size is twice the CPU count plus one, capped at 5. Threads above core size
 * are released after 3 idle seconds, and up to 128 waiting tasks are queued. A task arriving when
 * both the queue and the maximum thread count are full is only logged and never runs, and the
 * caller gets no exception.
 */
package com.vivo.speechsdk.base.thread;

import com.vivo.speechsdk.base.utils.log.LogUtil;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class DefaultThreadPoolWrapper extends ThreadPoolExecutor {

    private static final String TAG = "DefaultThreadPoolWrapper";

    private static final int CPU_COUNT = Runtime.getRuntime().availableProcessors();
    //核心线程池大小
    private static final int CORE_POOL_SIZE = CPU_COUNT + 1;
    private static final int MAX_CORE_POOL_SIZE = 4;
    //最大线程池大小
    private static final int MAXIMUM_POOL_SIZE = CPU_COUNT * 2 + 1;
    private static final int MAX_POOL_SIZE = 5;
    //线程池中非核心线程空闲的存活时间
    private static final int KEEP_ALIVE = 3;

    private static volatile DefaultThreadPoolWrapper instance;

    public static DefaultThreadPoolWrapper getInstance() {
        if (instance == null) {
            synchronized (DefaultThreadPoolWrapper.class) {
                if (instance == null) {
                    // Example: with 8 CPUs the core size is 9, capped to 4, and the maximum is 17,
                    // capped to 5. With 1 CPU they are 2 and 3. ThreadPoolExecutor adds threads
                    // beyond the core size only once the 128-slot queue is full.
                    int core_pool_size = CORE_POOL_SIZE;
                    if (core_pool_size > MAX_CORE_POOL_SIZE) {
                        core_pool_size = MAX_CORE_POOL_SIZE;
                    }
                    int maximum_pool_size = MAXIMUM_POOL_SIZE;
                    if (maximum_pool_size > MAX_POOL_SIZE) {
                        maximum_pool_size = MAX_POOL_SIZE;
                    }
                    instance = new DefaultThreadPoolWrapper(core_pool_size, maximum_pool_size,
                            KEEP_ALIVE, TimeUnit.SECONDS,
                            new ArrayBlockingQueue<Runnable>(128),
                            new DefaultThreadFactory());
                    LogUtil.d(TAG, " 线程池 CORE_POOL_SIZE =" + core_pool_size + "MAXIMUM_POOL_SIZE=" + maximum_pool_size);
                }
            }
        }
        return instance;
    }

    private DefaultThreadPoolWrapper(int corePoolSize,
                                     int maximumPoolSize,
                                     long keepAliveTime,
                                     TimeUnit unit,
                                     BlockingQueue<Runnable> workQueue,
                                     ThreadFactory threadFactory) {
        // Replaces the default abort policy, so execute and submit do not throw when the pool is
        // saturated. The rejected task is dropped after the warning.
        super(corePoolSize, maximumPoolSize, keepAliveTime, unit, workQueue, threadFactory, new RejectedExecutionHandler() {
            @Override
            public void rejectedExecution(Runnable r, ThreadPoolExecutor executor) {
                LogUtil.w(TAG, "Thread rejected, too many thread!");
            }
        });
    }

    @Override
    protected void beforeExecute(Thread t, Runnable r) {
        super.beforeExecute(t, r);
    }

    @Override
    protected void afterExecute(Runnable r, Throwable t) {
        super.afterExecute(r, t);
        // Tasks given to submit are wrapped in a Future that catches their exception, so t arrives
        // null. The exception is recovered from get, which returns at once because the task has
        // already finished. A failure comes back as ExecutionException, whose cause is the real
        // error.
        if (t == null && r instanceof Future) {
            try {
                Future<?> f = (Future<?>) r;
                f.get();
            } catch (CancellationException ce) {
                t = ce;
            } catch (ExecutionException ee) {
                t = ee.getCause();
            } catch (InterruptedException ie) {
                // Restores the interrupt flag so the worker thread still sees the interruption.
                Thread.currentThread().interrupt(); // ignore/reset
            }
        }
        // Logs both exceptions thrown by plain execute tasks and failures or cancellations
        // recovered from Futures. A task that succeeds logs nothing.
        if (t != null) {
            LogUtil.w(TAG, "Running Thread happen exception ! Thread [" + Thread.currentThread().getName() + "] msg--[" + t.getMessage() + "]", t);
        }
    }

}
