/*
 * Startup task that initializes SwitchHelper with the context passed in, timing the call with
 * StartupManage under the label "InitSwitchTask".
 */
package com.brirevan.weichat.task;

import android.content.Context;

import com.brirevan.common.util.StartupManage;
import com.brirevan.dispatch.task.AbsTask;
import com.brirevan.switchs.helper.SwitchHelper;

/**
 * @Desc 开关模块数据初始化
 */
public class InitSwitchTask extends AbsTask {

    private Context mContext;

    public InitSwitchTask(Context context) {
        mContext = context;
        setThreadType(2);
    }

    @Override
    protected void executeTask(RequestValues requestValues) {
        StartupManage.startMethodStartupTime("InitSwitchTask");
        SwitchHelper.getInstance().init(mContext);
        StartupManage.endMethodStartupTime("InitSwitchTask");
    }
}
