/*
 * Startup task whose whole work is the callback it was given, timed as layout preloading.
 */
package com.brirevan.weichat.task;

import com.brirevan.common.util.StartupManage;
import com.brirevan.dispatch.task.AbsTask;

/**
 * 布局预加载
 */
public class InitPreLayoutTask extends AbsTask {

    private OnTaskInitCallBack mOnTaskInitCallBack;

    public InitPreLayoutTask(OnTaskInitCallBack onTaskInitCallBack) {
        mOnTaskInitCallBack = onTaskInitCallBack;
        setThreadType(2);
    }

    @Override
    protected void executeTask(RequestValues requestValues) {
        StartupManage.startMethodStartupTime("布局预加载");

        // Called without a null check, so the constructor must receive a non-null callback.
        mOnTaskInitCallBack.onTaskInit();

        StartupManage.endMethodStartupTime("布局预加载");
    }
}
