/*
 * Describes a task by priority, name and a settable need-new-thread flag.
 */
package com.brirevan.common.monitor;

/**
 * @desc :任务接口，提供优先级、任务名及是否需要新建线程
 */
public interface IBaseWork{
     int getPriority();

     String getTaskName();

     boolean isNeedCreateNewThread();

     void setNeedCreateNewThread(boolean needCreateNewThread);
}
