// Stand-in for the watch maker's task-dispatch library (com.brirevan.dispatch.TaskDispatcher): told when a task that
// SchedulerHandler ran has finished.
package com.brirevan.dispatch;

import com.brirevan.dispatch.task.AbsTask;

public interface TaskDispatcher {

    void taskDone(AbsTask task);
}
