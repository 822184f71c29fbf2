package com.brirevan.downloadlib.executor;

import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;

import com.brirevan.downloadlib.internal.DownloadRunnable;

import java.util.concurrent.Callable;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.FutureTask;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.RunnableFuture;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 下载库的线程池
 */
public class Core {

    private static volatile Core instance;

    private final ExecutorSupplier executorSupplier;

    private Core() {
        executorSupplier = new ExecutorSupplier();
    }

    public static Core getInstance() {
        if (instance == null) {
            synchronized (Core.class) {
                if (instance == null) {
                    instance = new Core();
                }
            }
        }
        return instance;
    }

    public ExecutorSupplier getExecutorSupplier() {
        return executorSupplier;
    }

    /**
     * 关闭线程池，下次getInstance时重新创建
     */
    public static void shutDown() {
        synchronized (Core.class) {
            if (instance != null) {
                instance.executorSupplier.shutDown();
                instance = null;
            }
        }
    }

    public static class ExecutorSupplier {

        private static final int DOWNLOAD_THREAD_COUNT = 2 * Runtime.getRuntime().availableProcessors() + 1;

        private final ThreadPoolExecutor downloadTasks;
        private final ExecutorService fifoDownloadTasks;
        private final ExecutorService backgroundTasks;
        private final Executor callbackTasks;

        ExecutorSupplier() {
            downloadTasks = new PriorityThreadPoolExecutor(DOWNLOAD_THREAD_COUNT,
                    new NamedThreadFactory("downloadlib-download"));
            fifoDownloadTasks = Executors.newSingleThreadExecutor(new NamedThreadFactory("downloadlib-fifo"));
            backgroundTasks = Executors.newSingleThreadExecutor(new NamedThreadFactory("downloadlib-background"));
            callbackTasks = new MainThreadExecutor();
        }

        /**
         * 按优先级执行的下载线程池
         */
        public ExecutorService forDownloadTasks() {
            return downloadTasks;
        }

        /**
         * 按提交顺序逐个执行的下载线程池
         */
        public ExecutorService forFifoDownloadTasks() {
            return fifoDownloadTasks;
        }

        public ExecutorService forBackgroundTasks() {
            return backgroundTasks;
        }

        /**
         * 在主线程回调
         */
        public Executor forCallbackTasks() {
            return callbackTasks;
        }

        void shutDown() {
            downloadTasks.shutdownNow();
            fifoDownloadTasks.shutdownNow();
            backgroundTasks.shutdown();
        }
    }

    private static class MainThreadExecutor implements Executor {

        private final Handler handler = new Handler(Looper.getMainLooper());

        @Override
        public void execute(@NonNull Runnable runnable) {
            handler.post(runnable);
        }
    }

    private static class NamedThreadFactory implements ThreadFactory {

        private final String name;
        private final AtomicInteger count = new AtomicInteger();

        NamedThreadFactory(String name) {
            this.name = name;
        }

        @Override
        public Thread newThread(@NonNull Runnable runnable) {
            Thread thread = new Thread(runnable, name + "-" + count.incrementAndGet());
            thread.setPriority(Thread.NORM_PRIORITY - 1);
            return thread;
        }
    }

    /**
     * 队列按任务优先级排序，同优先级先提交的先执行
     */
    private static class PriorityThreadPoolExecutor extends ThreadPoolExecutor {

        PriorityThreadPoolExecutor(int threadCount, ThreadFactory threadFactory) {
            super(threadCount, threadCount, 0L, TimeUnit.MILLISECONDS,
                    new PriorityBlockingQueue<Runnable>(), threadFactory);
        }

        @Override
        protected <T> RunnableFuture<T> newTaskFor(Runnable runnable, T value) {
            return new ComparableFutureTask<>(runnable, value);
        }

        @Override
        protected <T> RunnableFuture<T> newTaskFor(Callable<T> callable) {
            return new ComparableFutureTask<>(callable);
        }
    }

    private static class ComparableFutureTask<T> extends FutureTask<T>
            implements Comparable<ComparableFutureTask<?>> {

        private static final AtomicInteger SEQUENCE = new AtomicInteger();

        private final int priority;
        private final int sequence;

        ComparableFutureTask(Runnable runnable, T value) {
            super(runnable, value);
            if (runnable instanceof DownloadRunnable) {
                DownloadRunnable downloadRunnable = (DownloadRunnable) runnable;
                priority = downloadRunnable.priority == null ? 0 : downloadRunnable.priority.ordinal();
                sequence = downloadRunnable.requestId;
            } else {
                priority = 0;
                sequence = SEQUENCE.incrementAndGet();
            }
        }

        ComparableFutureTask(Callable<T> callable) {
            super(callable);
            priority = 0;
            sequence = SEQUENCE.incrementAndGet();
        }

        @Override
        public int compareTo(@NonNull ComparableFutureTask<?> other) {
            if (priority != other.priority) {
                return other.priority - priority;
            }
            return sequence - other.sequence;
        }
    }
}
