package com.brirevan.common.monitor;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The IO thread pool with a bounded core: build sets its sizes, keep-alive and queue capacity.
 */
public class LimitCoreThreadPool implements IThreadPool {

    private static final String TAG = "LimitCoreThreadPool";

    private static volatile LimitCoreThreadPool instance;

    private ThreadPoolExecutor executor;

    public static LimitCoreThreadPool getInstance() {
        if (instance == null) {
            synchronized (LimitCoreThreadPool.class) {
                if (instance == null) {
                    instance = new LimitCoreThreadPool();
                }
            }
        }
        return instance;
    }

    /**
     * Replaces the executor for new work; the old one keeps serving the workers already made on it.
     */
    public synchronized LimitCoreThreadPool build(int corePoolSize, int maxPoolSize, long keepAliveSeconds,
                                                  int queueCapacity, boolean allowCoreThreadTimeOut) {
        final AtomicInteger count = new AtomicInteger();
        executor = new ThreadPoolExecutor(corePoolSize, maxPoolSize, keepAliveSeconds, TimeUnit.SECONDS,
                new LinkedBlockingQueue<Runnable>(queueCapacity), new ThreadFactory() {
            @Override
            public Thread newThread(Runnable runnable) {
                return new CustomThread(runnable, "weichat-io-" + count.incrementAndGet());
            }
        }, new ThreadPoolExecutor.CallerRunsPolicy());
        executor.allowCoreThreadTimeOut(allowCoreThreadTimeOut);
        return this;
    }

    @Override
    public synchronized ThreadPoolExecutor getMainIOThreadPoolExecutor() {
        if (executor == null) {
            build(2, 4, 30, 1000, false);
        }
        return executor;
    }
}
