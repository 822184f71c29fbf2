// Stand-in for the vivo speech SDK's DefaultThreadCachePool (that part of the SDK is not in the
// tree): one shared cached thread pool, threads made on demand and dropped after 60 s idle.
package com.vivo.speechsdk.base.thread;

import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public final class DefaultThreadCachePool {

    private static volatile ThreadPoolExecutor instance;

    private DefaultThreadCachePool() {
    }

    public static ThreadPoolExecutor getInstance() {
        if (instance == null) {
            synchronized (DefaultThreadCachePool.class) {
                if (instance == null) {
                    instance = new ThreadPoolExecutor(0, Integer.MAX_VALUE, 60L, TimeUnit.SECONDS,
                            new SynchronousQueue<Runnable>(), new DefaultThreadFactory());
                }
            }
        }
        return instance;
    }
}
