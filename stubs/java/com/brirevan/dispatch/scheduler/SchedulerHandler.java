// Stand-in for the watch maker's task-dispatch library (com.brirevan.dispatch.scheduler.SchedulerHandler): runs one
// task after its delay, on the main thread for thread type 4 and on the IO threads otherwise.
package com.brirevan.dispatch.scheduler;

import com.brirevan.dispatch.TaskDispatcher;
import com.brirevan.dispatch.task.AbsTask;

public class SchedulerHandler {
    private static final int THREAD_MAIN = 4;

    public static void schedule(final AbsTask task, final TaskDispatcher dispatcher) {
        final Runnable runnable = new Runnable() {
            @Override
            public void run() {
                task.nextTaskState();
                task.await();
                task.nextTaskState();
                task.run();
                task.nextTaskState();
                if (dispatcher != null) {
                    dispatcher.taskDone(task);
                }
            }
        };
        if (task.getThreadType() == THREAD_MAIN) {
            AbsTask.uiHandler.postDelayed(runnable, task.getDelayTime());
        } else if (task.getDelayTime() > 0) {
            AbsTask.uiHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    IOTaskScheduler.getInstance().execute(runnable);
                }
            }, task.getDelayTime());
        } else {
            IOTaskScheduler.getInstance().execute(runnable);
        }
    }
}
