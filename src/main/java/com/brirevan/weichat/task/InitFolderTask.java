/*
 * Startup task that sets up storage folders through FolderManager and FileManager, timing the
 * step, and then notifies an optional callback.
 */
package com.brirevan.weichat.task;

import android.app.Application;

import com.brirevan.common.util.FileManager;
import com.brirevan.common.util.StartupManage;
import com.brirevan.dispatch.task.AbsTask;
import com.brirevan.utils.storage.FolderManager;

/**
 * 文件夹：
 */
public class InitFolderTask extends AbsTask {

    private Application mContext;

    private OnTaskInitCallBack mOnTaskInitCallBack;

    public InitFolderTask(Application app, OnTaskInitCallBack onTaskInitCallBack) {
        mContext = app;
        setThreadType(2);
        mOnTaskInitCallBack = onTaskInitCallBack;
    }

    @Override
    protected void executeTask(RequestValues requestValues) {
        StartupManage.startMethodStartupTime("文件夹");
        initFolder();
        StartupManage.endMethodStartupTime("文件夹");

        // With a null application the callback is skipped, but folder setup has already run by
        // this point.
        if (mContext == null) {
            return;
        }
        // The callback may be null; only a non-null one is told that setup is done.
        if (mOnTaskInitCallBack != null) {
            mOnTaskInitCallBack.onTaskInit();
        }
    }



    private void initFolder() {
        FolderManager.getInstance().init("ibwatch","launcher");
        FileManager.init();
    }

}
