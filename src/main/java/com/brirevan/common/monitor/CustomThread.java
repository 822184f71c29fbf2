/*
 * Thread subclass whose constructors each pass their arguments straight to the matching Thread
 * constructor, adding no behaviour of its own.
 */
package com.brirevan.common.monitor;

/**
 * @desc :自定义Thread类
 */
public class CustomThread extends Thread {
    public CustomThread() {
    }

    public CustomThread(Runnable runnable) {
        super(runnable);
    }

    public CustomThread(ThreadGroup group, Runnable runnable) {
        super(group, runnable);
    }

    public CustomThread(String threadName) {
        super(threadName);
    }

    public CustomThread(ThreadGroup group, String threadName) {
        super(group, threadName);
    }

    public CustomThread(Runnable runnable, String threadName) {
        super(runnable, threadName);
    }

    public CustomThread(ThreadGroup group, Runnable runnable, String threadName) {
        super(group, runnable, threadName);
    }

    public CustomThread(ThreadGroup group, Runnable runnable, String threadName, long stackSize) {
        super(group, runnable, threadName, stackSize);
    }

    @Override
    public void run() {
        // Only delegates to Thread.run, which runs the Runnable given at construction, or does
        // nothing when none was given.
        super.run();
    }
}
