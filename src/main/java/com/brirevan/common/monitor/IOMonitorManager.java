package com.brirevan.common.monitor;

import com.brirevan.log.LogUtil;

import java.util.ArrayList;
import java.util.List;

import rx.Scheduler;
import rx.functions.Func1;
import rx.plugins.RxJavaHooks;

/**
 * Runs RxJava's io() work on the app's own thread pool. Tasks of the target packages are logged
 * by name.
 */
public class IOMonitorManager {

    private static final String TAG = "IOMonitorManager";

    private static volatile IOMonitorManager instance;

    private volatile IThreadPool threadPool;

    private volatile List<String> targetNameList = new ArrayList<>();

    public static IOMonitorManager getInstance() {
        if (instance == null) {
            synchronized (IOMonitorManager.class) {
                if (instance == null) {
                    instance = new IOMonitorManager();
                }
            }
        }
        return instance;
    }

    public void setTargetNameList(List<String> targetNameList) {
        this.targetNameList = targetNameList == null ? new ArrayList<String>() : targetNameList;
    }

    public boolean isTarget(String name) {
        if (name == null) {
            return false;
        }
        for (String target : targetNameList) {
            if (name.startsWith(target)) {
                return true;
            }
        }
        return false;
    }

    /**
     * With replace on, Schedulers.io() hands out {@link IOScheduler} workers.
     */
    public IOMonitorManager setReplaceIOScheduler(boolean replace) {
        if (replace) {
            final IOScheduler ioScheduler = new IOScheduler();
            RxJavaHooks.setOnIOScheduler(new Func1<Scheduler, Scheduler>() {
                @Override
                public Scheduler call(Scheduler scheduler) {
                    return ioScheduler;
                }
            });
        } else {
            RxJavaHooks.setOnIOScheduler(null);
        }
        LogUtil.d(TAG, "setReplaceIOScheduler: " + replace);
        return this;
    }

    public IOMonitorManager setIOThreadPool(IThreadPool threadPool) {
        this.threadPool = threadPool;
        return this;
    }

    public IThreadPool getIThreadPool() {
        if (threadPool == null) {
            threadPool = LimitCoreThreadPool.getInstance();
        }
        return threadPool;
    }
}
