/*
 * Runs Bluetooth operations one at a time on a background thread. Each enum constant has its own
 * single-thread executor and lock, so GAP and GATT work queue separately. schedule submits a task
 * that holds the worker until finishCurrent is called on the same constant, or until the wait runs
 * out in the timed form. execute submits plain work that does not wait. After shutDown, init must
 * make a fresh executor before anything more is submitted.
 */
package com.brirevan.hardware.bluetooth.ble.operate;

import com.brirevan.hardware.bluetooth.util.Check;
import com.brirevan.log.LogUtil;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Ble操作执行器
 * <p>按一定顺序在后台线程执行操作
 *
 */

public enum  BleOperationExecutor {
    GAP, GATT;

    /**
     * Replaced only by init, and only once shutDown has stopped the current one.
     */
    private ExecutorService executor = Executors.newSingleThreadExecutor();
    /**
     * Shared by schedule and finishCurrent. getLock also exposes it so other code, such as the
     * periodic scanner's timeout task, can wake the waiting worker.
     */
    private final Object lock = new Object();
    public interface ITask {
        void perform();
    }

    public synchronized void init(){
        if (executor.isShutdown()) {
            executor = Executors.newSingleThreadExecutor();
        }
    }

    public void execute(Runnable command) {
        Check.checkNotNull(command);
        executor.execute(command);
    }

    /**
     * The worker thread blocks on the lock after perform() until finishCurrent is called. Every
     * later task on this executor queues behind it until then. perform() runs while the lock is
     * held, so a finishCurrent call from another thread cannot notify before wait starts.
     */
    public void schedule(final ITask task) {
        Check.checkNotNull(task);

        execute(new Runnable() {
            @Override
            public void run() {
                synchronized (getLock()) {
                    task.perform();
                    try {
                        getLock().wait();
                    } catch (InterruptedException e) {
                        // On interrupt the error is only logged; this task ends and the worker
                        // goes on to the next queued one.
                        LogUtil.e("BleOperationExecutor", e);
                    }
                }
            }
        });
    }

    /**
     * A millis of 0 waits with no limit, as Object.wait(0) does.
     */
    public void schedule(final ITask task, final long millis) {
        Check.checkNotNull(task);
        execute(new Runnable() {
            @Override
            public void run() {
                synchronized (getLock()) {
                    task.perform();
                    try {
                        getLock().wait(millis);
                    } catch (InterruptedException e) {
                        LogUtil.e("BleOperationExecutor", e);
                    }
                }
            }
        });
    }

    /**
     * m runs under the lock, so its work is done before the waiting worker can resume.
     */
    public void finishCurrent(ITask m) {
        Check.checkNotNull(m);
        synchronized (getLock()) {
            m.perform();
            getLock().notifyAll();
        }
    }

    /**
     * This wakes the worker only if it is already in wait. A call made while no task is waiting
     * has no effect and is not remembered.
     */
    public void finishCurrent() {
        synchronized (getLock()) {
            getLock().notifyAll();
        }
    }

    /**
     * Queued tasks still run after shutdown. A worker blocked in wait keeps its thread until
     * finishCurrent is called.
     */
    public synchronized void shutDown() {
        if (!executor.isShutdown()) {
            executor.shutdown();
        }
    }

    public Object getLock() {
        return lock;
    }
}
