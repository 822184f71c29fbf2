/*
 * Startup task that loads user info and creates the Glide instance. It turns off debug mode in the
 * system utils, records whether the device is a GaoTong model, and initializes TypedValueCompat.
 */
package com.brirevan.weichat.task;

import android.app.Application;

import com.brirevan.account.manager.UserInfoImpl;
import com.brirevan.common.util.StartupManage;
import com.brirevan.common.util.SystemUtil;
import com.brirevan.dispatch.task.AbsTask;
import com.brirevan.library.GlideApp;
import com.brirevan.ui.widget.util.TypedValueCompat;
import com.brirevan.utils.system.UtilsSystemConfig;
import com.brirevan.utils.system.WatchModelUtil;
import com.brirevan.weichat.db.WeichatDbManager;

/**
 * 通用
 */
public class InitCommonTask extends AbsTask {

    private Application mContext;

    public InitCommonTask(Application app) {
        mContext = app;
        setThreadType(2);
    }

    @Override
    protected void executeTask(RequestValues requestValues) {
        StartupManage.startMethodStartupTime("InitCommonTask");
        UserInfoImpl.getInstance(mContext).initUserInfo();
        GlideApp.get(mContext);
        UtilsSystemConfig.setDebugMode(false);
        SystemUtil.setDeviceBelongGaoTong(WatchModelUtil.isGaoTongDevice());
        TypedValueCompat.init(mContext);
        // First use here also creates the manager and registers all tables before the second batch
        // of DAO services is built.
        WeichatDbManager.getInstance(mContext).preLoadDaoImplSecond();
        StartupManage.endMethodStartupTime("InitCommonTask");
    }
}
