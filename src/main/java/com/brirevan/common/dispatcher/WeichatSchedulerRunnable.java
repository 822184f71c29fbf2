package com.brirevan.common.dispatcher;

import com.brirevan.dispatch.task.AbsTask;
import com.brirevan.log.LogUtil;

public class WeichatSchedulerRunnable implements Runnable{
    private static final String TAG = "WeichatSchedulerRunnable";

    private WeiChatTaskDispatcher taskDispatcher;
    private AbsTask task;

    public WeichatSchedulerRunnable(AbsTask task, WeiChatTaskDispatcher taskDispatcher) {
        super();
        this.task = task;
        this.taskDispatcher = taskDispatcher;
    }

    @Override
    public void run() {
        task.nextTaskState();

        LogUtil.i(TAG, "run task:" + task);

        // thread type 4 is the main thread
        if (task.getThreadType() == 4) {
            if (task.getDelayTime() > 0) {
                // The pool thread returns at once; the delay and the run happen on the UI handler.
                AbsTask.uiHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        doRun();
                    }
                }, task.getDelayTime());
            } else {
                doRun();
            }

        } else {
            // Delay
            if (task.getDelayTime() > 0) {
                try {
                    // Nothing calls notify on this object, so it waits the full delay; an
                    // interrupt such as cancel(true) is logged, the flag is kept and the task is skipped.
                    synchronized (this) {
                        wait(task.getDelayTime());
                    }
                } catch (InterruptedException e) {
                    LogUtil.e(TAG, e.toString());
                    Thread.currentThread().interrupt();
                    return;
                }
            }
            // The delay comes first, so dependencies may finish while it is still running.
            task.await();   //Wait until the dependencies have counted down

            doRun();
        }
    }

    private void doRun() {
        task.nextTaskState();

        LogUtil.d(TAG, "run task:" + task);

        task.run();

        task.nextTaskState();

        LogUtil.d(TAG, "run task:" + task);

        // 任务执行完了，要做两件事： 1，countDownChildren。 2，taskDone。
        if (taskDispatcher != null) {
            taskDispatcher.countDownChildren(task);    //依赖的任务执行完成通知
            taskDispatcher.taskDone(task);  //执行完成存储起来,里面就放一份class
        }
    }
}
