/*
 * Application subclass that sets up logging when the process starts and exposes the instance
 * through a static field.
 */
package com.brirevan.osweichat;

import android.app.Application;

import com.brirevan.log.LogConfig;
import com.brirevan.log.LogUtil;

public class OSWeiChatApplication extends Application {
    private static final String TAG = OSWeiChatApplication.class.getSimpleName();
    public static Application application;

    @Override
    public void onCreate() {
        super.onCreate();
        initLog();
        // Logging is set up before the static reference is published, so the field stays null
        // until log setup returns.
        application=this;
    }

    private void initLog(){
        // Console output follows the build constant, and logs are also saved under a fixed module
        // tag.
        LogConfig.builder()
                .isPrintConsole(BuildConfig.LogIsPrintConsole)
                .saveLog(true)
                .module("ibwatch")
                .appName(BuildConfig.APPLICATION_ID)
                .build(LogConfig.Builder.BuildMode.Android);
        LogUtil.d(TAG, "init log finish");
    }
    public static Application getApplication(){
        return application;
    }
}
