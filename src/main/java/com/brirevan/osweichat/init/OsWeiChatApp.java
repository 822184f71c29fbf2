/*
 * Holds process-wide chat state and one-time startup wiring: a lazily created singleton keeps the
 * context given to init, while static fields hold the account name and two ids. getContext returns
 * null until init runs, and getName relies on it when it falls back to the watch account. init
 * rejects a null context and stores it, starts contact setup on an IO thread, then configures
 * logging, HTTP and chat files on the caller's thread.
 */
package com.brirevan.osweichat.init;

import android.content.Context;
import android.text.TextUtils;

import com.brirevan.basics.conversation.util.DeleteFriendHeadManager;
import com.brirevan.bean.util.ChatFileManager;
import com.brirevan.bean.util.RxUtils;
import com.brirevan.contactapi.contact.manager.ContactApi;
import com.brirevan.httplib.HttpManager;
import com.brirevan.httplib.bean.AppInfo;
import com.brirevan.httplib.okhttp.OnGetAppInfoListener;
import com.brirevan.log.ILogger;
import com.brirevan.log.LogConfig;
import com.brirevan.log.LogUtil;
import com.brirevan.system.account.AppInfoImpl;
import com.brirevan.system.account.WatchAccountBase;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class OsWeiChatApp {
    private static final String TAG = "osweichat_OSWeiChatApp";

    private static long familyDialogId = 0;

    private static long imAccountId = 9999;

    private Context mApplicationContext;

    private static String name;

    public static OsWeiChatApp getInstance() {
        return SingleInstance.INSTANCE;
    }

    public static Context getContext() {
        return getInstance().mApplicationContext;
    }

    /**
     * INSTANCE is built on the first getInstance call, and class initialisation makes that
     * creation happen only once.
     */
    private static class SingleInstance {
        private static final OsWeiChatApp INSTANCE = new OsWeiChatApp();
    }

    public static void setName(String name) {
        OsWeiChatApp.name = name;
    }

    public static String getName() {
        // A null or empty name triggers a lookup from the watch account, which is cached for later
        // calls; if that lookup also yields an empty value, the lookup repeats on the next call.
        if (TextUtils.isEmpty(name)) {
            LogUtil.i(TAG, "getName: name is empty.");
            setName(WatchAccountBase.getAccountName(getContext()));
        }

        return name;
    }

    /**
     * The argument is unboxed, so passing a null Long throws NullPointerException.
     */
    public static void setImAccountId(Long accountId) {
        imAccountId = accountId;
    }

    public static long getImAccountId() {
        return imAccountId;
    }

    public static void setFamilyDialogId(Long dialogId) {
        familyDialogId = dialogId;
    }

    public static long getFamilyDialogId() {
        return familyDialogId;
    }

    public void init(Context context) {
        mApplicationContext = Objects.requireNonNull(context);
        // Only this manager gets the application context; mApplicationContext keeps the context
        // that was passed in.
        DeleteFriendHeadManager.getInstance().setContext(context.getApplicationContext());
        // mApplicationContext is set before this runnable is posted, so the IO thread reads the
        // stored context; contact setup may finish after init returns.
        RxUtils.runOnIoThread(new Runnable() {
            @Override
            public void run() {
                ContactApi.init(mApplicationContext);
            }
        });

        initLogUtils();
        initNet();
        ChatFileManager.init();
    }

    /**
     * 初始化LogUtils
     */
    private void initLogUtils() {
        LogConfig.builder()
                .isPrintConsole(true)
                .saveLog(true)
                .module("ibwatch")
                .appName(mApplicationContext.getPackageName())
                .setSaveLevel(ILogger.Level.Debug)
                .isDebugVersion(false)
                .build(LogConfig.Builder.BuildMode.Android);
    }

    private void initNet() {


        HttpManager.getInstance(mApplicationContext).setNoNeedMonitor(getFilterNet());
        // Each getAppInfo call builds a new AppInfo from AppInfoImpl's values at that moment.
        HttpManager.getInstance(mApplicationContext).setOnGetAppInfoListener(new OnGetAppInfoListener() {
            @Override
            public AppInfo getAppInfo() {
                AppInfoImpl appInfo = AppInfoImpl.getDefaultInstance(mApplicationContext);
                AppInfo httpAppInfo = new AppInfo();
                httpAppInfo.setEncSwitch(appInfo.getEncSwitch());
                httpAppInfo.setGrey(appInfo.getGrey());
                httpAppInfo.setRsaPublicKey(appInfo.getRsaPublicKey());
                httpAppInfo.setVersion(appInfo.getVersion());
                return httpAppInfo;
            }
        });
    }

    /**
     * These request paths are passed to setNoNeedMonitor; a new list is built on each call.
     */
    private List<String> getFilterNet() {
        List<String> filter = new ArrayList<>();
        filter.add("/social-service/personalInfo/like");
        return filter;

    }

    public void initPushInfo() {
    }
}
