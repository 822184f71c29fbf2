// Stand-in for the watch maker's task-dispatch library (com.brirevan.dispatch.scheduler.IOTaskScheduler): a pool of
// background threads for IO work.
package com.brirevan.dispatch.scheduler;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public class IOTaskScheduler {
    private static final IOTaskScheduler INSTANCE = new IOTaskScheduler();

    private final ExecutorService executor;

    private IOTaskScheduler() {
        final AtomicInteger count = new AtomicInteger();
        ThreadPoolExecutor pool = new ThreadPoolExecutor(4, 4, 30, TimeUnit.SECONDS,
                new LinkedBlockingQueue<Runnable>(), new ThreadFactory() {
            @Override
            public Thread newThread(Runnable r) {
                return new Thread(r, "io-task-" + count.incrementAndGet());
            }
        });
        pool.allowCoreThreadTimeOut(true);
        executor = pool;
    }

    public static IOTaskScheduler getInstance() {
        return INSTANCE;
    }

    public void execute(Runnable runnable) {
        executor.execute(runnable);
    }
}
