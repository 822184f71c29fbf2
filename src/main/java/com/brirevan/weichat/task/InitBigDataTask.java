/*
 * Startup task that routes uncaught crashes to the behavior collector, then builds that collector
 * and installs it through BehaviorUtil, timing the work with StartupManage. In the main process it
 * declares a dependency on InitLogAndNetIMTask; in other processes it declares none.
 */
package com.brirevan.weichat.task;

import android.app.Application;

import com.brirevan.bigdata.collector.BehaviorCollector;
import com.brirevan.common.bigdata.BehaviorUtil;
import com.brirevan.common.util.StartupManage;
import com.brirevan.dispatch.sort.IDepend;
import com.brirevan.dispatch.task.AbsTask;
import com.brirevan.log.crash.CrashHandler;
import com.brirevan.log.crash.CrashListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 大数据：
 */
public class InitBigDataTask extends AbsTask {

    private Application mContext;

    private boolean isMainProcess;


    public InitBigDataTask(Application app, boolean main) {
        mContext = app;
        isMainProcess = main;
        setThreadType(2);
    }

    @Override
    protected void executeTask(RequestValues requestValues) {
        StartupManage.startMethodStartupTime("大数据");
        initBigData();
        StartupManage.endMethodStartupTime("大数据");
        // Also closes the timer labelled "init task start", after the big data timer.
        StartupManage.endMethodStartupTime("init task start");
    }



    /**
     * 初始化大数据
     */
    private void initBigData() {
        // The listener looks up BehaviorCollector.getInstance() only when a crash occurs, not at
        // registration time.
        CrashHandler.setCrashListener(new CrashListener() {
            @Override
            public void onUncaughtException(Thread t, Throwable throwable) {
                BehaviorCollector.getInstance().onCrash(throwable);
            }
        });
        // Fixed settings: a host app id, device type "watch", activity duration tracking on, and
        // debug mode off.
        BehaviorCollector.Builder builder = new BehaviorCollector.Builder(mContext)
                .setHostAppId("com.brirevan.i3launcher")
                .setDeviceType("watch")
                .openActivityDurationTrack(true)
                .setDebugMode(false);
        BehaviorUtil.init(builder.build());
    }

    @Override
    public List<Class<? extends IDepend>> dependsOn() {
        List<Class<? extends IDepend>> dependsOn = new ArrayList<>();
        // Outside the main process the list stays empty.
        if (!isMainProcess) {
            return dependsOn;
        }
        dependsOn.add(InitLogAndNetIMTask.class);
        return dependsOn;
    }

}
