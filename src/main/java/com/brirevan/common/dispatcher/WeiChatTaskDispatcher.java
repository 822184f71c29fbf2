package com.brirevan.common.dispatcher;

import android.content.Context;

import com.brirevan.bean.util.HandlerUtil;
import com.brirevan.bean.util.ThreadCheck;
import com.brirevan.common.monitor.IOMonitorManager;
import com.brirevan.dispatch.TaskDispatcher;
import com.brirevan.dispatch.scheduler.SchedulerHandler;
import com.brirevan.dispatch.sort.DependSortUtil;
import com.brirevan.dispatch.sort.IDepend;
import com.brirevan.dispatch.task.AbsTask;
import com.brirevan.log.LogUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.Future;
import java.util.concurrent.ThreadPoolExecutor;

/**
 * Related tasks are scheduled according to the existing rules, and all tasks will be distributed in multiple threads.
 * <p>All task scheduling is done through AbsTask.await and countDown.
 */

public class WeiChatTaskDispatcher {
    private static final String TAG = "WeiChatTaskDispatcher";

    /**
     * Plain ArrayList and HashMap, yet countDownChildren and taskDone are called from worker
     * threads through WeichatSchedulerRunnable.
     */
    private Context    context;
    private List<AbsTask>                         allTasks         = new ArrayList<>();
    private List<Class<? extends IDepend>>        clsAllTasks      = new ArrayList<>();
    private HashMap<Class<? extends IDepend>, ArrayList<AbsTask>> dependedHashMap =
            new HashMap<>();
    private List<Future>                          futures          = new ArrayList<>();
    /**
     * volatile covers only reassigning the reference, not the add calls on the list.
     */
    private volatile List<Class<? extends AbsTask>> completedTasks   = new ArrayList<>(100);

    private WeiChatTaskDispatcher(Context context) {
        this.context = context;
    }

    public static WeiChatTaskDispatcher createInstance(Context context) {
        return new WeiChatTaskDispatcher(context);
    }

    /**
     * Add a task to the task list
     */
    public WeiChatTaskDispatcher addTask(AbsTask task) {
        // A null task is ignored; returning this allows chained calls.
        if (task != null) {
            // Runs before the add, so a main-thread task with dependencies throws and is never
            // added.
            collectDepends(task);
            allTasks.add(task);
            clsAllTasks.add(task.getClass());
        }
        return this;
    }

    /**
     * Get the task that needs to wait in the mapping relationship, among which the dependent object is the current task
     *
     */
    private void collectDepends(AbsTask task) {
        // Main-thread tasks never call await in WeichatSchedulerRunnable, so their dependencies
        // would be ignored.
        if (task.dependsOn() != null && task.dependsOn().size() > 0) {
            // thread type 4 is the main thread
            if (task.getThreadType() == 4) {
                throw new RuntimeException("Main Thread Task Can't dependsOn Other Tasks !");
            }

            for (Class cls : task.dependsOn()) {
                LogUtil.d(TAG, "collectDepends cls:" + cls);

                // A task listing the same class twice is stored twice and counted down twice.
                if (dependedHashMap.get(cls) == null) {
                    dependedHashMap.put(cls, new ArrayList<AbsTask>());
                }
                dependedHashMap.get(cls).add(task);

                // That dependency has already passed countDownChildren and left the map, so
                // without this count the task would never be released.
                if (completedTasks.contains(cls)) {
                    task.countDown();   //If dependency has been executed, tell the task that I'm done.
                }
                //Otherwise let the task wait
            }
        }
    }

    /**
     * Start scheduling task
     */
    public void start() {
        if (!ThreadCheck.isMainThread()) {
            throw new RuntimeException("Must be called from MainThread");
        }

        // With no tasks, nothing is dispatched.
        if (allTasks.size() > 0) {
            // Sort task dependency
            allTasks = DependSortUtil.sort(allTasks, clsAllTasks);

            dispatchTask();
        }
    }

    /**
     * Cancel all dispatched tasks
     */
    public void cancel() {
        // Only tasks sent to the executor are tracked; those run through
        // HandlerUtil.runOnBackground cannot be cancelled here.
        for (Future future : futures) {
            if (future != null) {
                future.cancel(true);
            }
        }
    }

    /**
     * Task execution completed
     */
    public void taskDone(AbsTask task) {
        // Stores the class only, so two tasks of one class count as the same completion.
        completedTasks.add(task.getClass());
    }

    /**
     * Scheduling task
     */
    private void dispatchTask() {
        for (AbsTask task : allTasks) {

            LogUtil.d(TAG, "dispatchTask task:" + task);

            // State advances here, again when the runnable starts, and twice in doRun.
            task.nextTaskState();
            ThreadPoolExecutor executor = IOMonitorManager.getInstance().getIThreadPool().getMainIOThreadPoolExecutor();   //get thread pool

            WeichatSchedulerRunnable runnable = new WeichatSchedulerRunnable(task, this);   //get Runnable

            // With no executor, the task still runs but gets no Future.
            if (executor == null) {

                HandlerUtil.runOnBackground(runnable);  //if thread pool is null, the threads managed by the system can help you solve

            } else {
                WeichatFutureTask futureTask = new WeichatFutureTask(runnable, null);
                executor.execute(futureTask);
                futures.add(futureTask);
            }
        }
    }

    /**
     * Depending on the subtask that needs to execute the current task in the mapping relationship, the count is reduced by one
     */
    public void countDownChildren(AbsTask preTask) {
        LogUtil.d(TAG, "countDownChildren preTask:" + preTask.getClass());

        ArrayList<AbsTask> chideren = dependedHashMap.get(preTask.getClass());
        if (chideren != null && chideren.size() > 0) {
            for (AbsTask task : chideren) {
                task.countDown();
            }
        }
        // Removing the entry stops a second task of the same class from counting the children down
        // again.
        dependedHashMap.remove(preTask.getClass());

    }

    /**
     * Runs outside any dispatcher, so no dependency counting or completion record happens.
     */
    public static void executeTask(AbsTask task) {
        task.nextTaskState();
        SchedulerHandler.schedule(task, (TaskDispatcher) null);
    }
}
