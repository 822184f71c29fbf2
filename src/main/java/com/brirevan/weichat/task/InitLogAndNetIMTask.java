/*
 * Startup task that configures logging and networking in every process. In the main process it
 * also binds the IM bridge service and initializes the contact API. Each step is timed with
 * StartupManage, and the network timer is opened inside initNet itself.
 */
package com.brirevan.weichat.task;

import android.app.Application;

import com.brirevan.business.common.utils.cta.CtaPermissionHelper;
import com.brirevan.common.base.HttpClientProxy;
import com.brirevan.common.util.StartupManage;
import com.brirevan.contactapi.contact.manager.ContactApi;
import com.brirevan.dispatch.task.AbsTask;
import com.brirevan.httplib.HttpManager;
import com.brirevan.httplib.net.BaseUrlManager;
import com.brirevan.im.client.IMClient;
import com.brirevan.log.ILogger;
import com.brirevan.log.LogConfig;

import java.net.IDN;
import java.util.Locale;

/**
 * 日志 网络和IM
 */
public class InitLogAndNetIMTask extends AbsTask {

    private Application mContext;
    private boolean isMainProcess;

    public InitLogAndNetIMTask(Application app, boolean main) {
        mContext = app;
        isMainProcess = main;
        setThreadType(2);
    }

    @Override
    protected void executeTask(RequestValues requestValues) {
        StartupManage.startMethodStartupTime("日志");
        initLog();
        StartupManage.endMethodStartupTime("日志");
        initNet();
        // Other processes stop here, so they get logging and networking but no IM binding or
        // contact setup.
        if (!isMainProcess) {
            return;
        }
        StartupManage.startMethodStartupTime("IM服务");
        IMClient.getInstance(mContext).bindBridgeService();
        StartupManage.endMethodStartupTime("IM服务");
        StartupManage.startMethodStartupTime("联系人");
        ContactApi.init(mContext.getApplicationContext());
        StartupManage.endMethodStartupTime("联系人");
    }

    /**
     * 初始化日志
     */
    private void initLog() {
        // Logs print to the console and are saved from Debug level up, with the non-debug flag,
        // built in Android mode.
        LogConfig.Builder builder = LogConfig.builder()
                .isPrintConsole(true)
                .saveLog(true)
                .setSaveLevel(ILogger.Level.Debug)
                .isDebugVersion(false);
        builder.build(LogConfig.Builder.BuildMode.Android);
    }

    /**
     * 初始化网络
     */
    private void initNet() {
        StartupManage.startMethodStartupTime("网络");
        // Tells HttpManager whether the CTA permission is declared before the gateway URL is
        // requested below.
        HttpManager.getInstance(mContext).setHaveConfirmPermission(CtaPermissionHelper.isDeclare(mContext));
        HttpClientProxy.resetNetIntiStatus();
        // Return value is not kept.
        BaseUrlManager.getGatewayUrl(mContext);
        IDN.toASCII("").toLowerCase(Locale.US);
        StartupManage.endMethodStartupTime("网络");
    }
}
