/*
 * Rx scheduler that builds workers through MonitorUtil with its stored priority, and can create
 * new instances with another task tag and priority.
 */
package com.brirevan.common.monitor;

import android.os.Process;

import rx.Scheduler;

/**
 * @desc :自定义调度器
 */
public class IOScheduler extends AbstractScheduler {

    /**
     * Unless the two-argument constructor sets them, priority stays the platform default thread
     * priority and the tag stays null.
     */
    private int priority = Process.THREAD_PRIORITY_DEFAULT;
    private String mNewTaskTag = null;
    public IOScheduler(){

    }

    public IOScheduler(String newTaskTag,int priority){
        this.mNewTaskTag = newTaskTag;
        this.priority = priority;
    }

    @Override
    public Scheduler.Worker createNewWorker(String taskName) {
        return MonitorUtil.createNewWorker(taskName, priority);
    }

    @Override
    public String getNewTaskTag() {
        return mNewTaskTag;
    }

    @Override
    public int getPriority() {
        return priority;
    }

    @Override
    public AbstractScheduler create(String newTaskTag, int priority) {
        return new IOScheduler(newTaskTag, priority);
    }


}
