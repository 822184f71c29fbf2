/*
 * A thread that sleeps for delayMillis, then logs successMessage and runs the action. An interrupt
 * during the sleep logs interruptMessage and skips the action, which is how a pending action is
 * cancelled.
 */
package com.brirevan.nearapi.utils;

import com.brirevan.log.LogUtil;

import java.util.concurrent.atomic.AtomicInteger;

//管理等待线程
public class WaitingThread extends Thread{
    private static final String LOG_TAG = Tag.PREFIX + "WaitingThread";
    private final long delayMillis;
    private final String successMessage;
    private final String interruptMessage;
    private final IAction action;

    static ThreadGroup threadGroup = new ThreadGroup("WaitingThreadGroup");
    static AtomicInteger threadCounter = new AtomicInteger(0);


    public WaitingThread(long delayMillis, String successMessage, String interruptMessage, IAction action){
        // All instances share one thread group and get sequential names: waitingThread-0,
        // waitingThread-1 and so on.
        super(threadGroup, "waitingThread-" + threadCounter.getAndIncrement());
        this.delayMillis = delayMillis;
        this.successMessage = successMessage;
        this.interruptMessage = interruptMessage;
        this.action = action;
    }

    @Override
    public void run() {
        super.run();
        try {
            Thread.sleep(delayMillis);
            LogUtil.i(LOG_TAG, successMessage);
            // An interrupt that arrives after the sleep has ended does not by itself stop the
            // action.
            action.perform();
        } catch (InterruptedException e) {
            LogUtil.i(LOG_TAG, interruptMessage);
        }
    }


    public interface IAction {
        void perform();
    }

}
