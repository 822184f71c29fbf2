/*
 * Base Rx scheduler: subclasses build workers from a task name and create copies with another tag
 * and priority.
 */
package com.brirevan.common.monitor;

import rx.Scheduler;

/**
 * Desc 自定义调度器基类
 */
public abstract class AbstractScheduler extends Scheduler {
    public static final String TASK_NAME = "xtc_worker";

    public abstract Worker createNewWorker(String taskName);

    @Override
    public Worker createWorker() {
        // Default workers all get the name TASK_NAME.
        return createNewWorker(TASK_NAME);
    }

    public abstract String getNewTaskTag();

    public abstract int getPriority();

    public abstract AbstractScheduler create(String newTaskTag, int priority);

}
