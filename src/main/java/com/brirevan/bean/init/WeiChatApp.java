package com.brirevan.bean.init;

import android.content.Context;

import com.brirevan.account.manager.UserInfoImpl;

/**
 * Static holder for the application Context and for the current watch's account values.
 */
public class WeiChatApp {
    protected static Context appContext;

    /**
     * 设置 AppContext
     * @param context Context
     */
    public static void setAppContext(Context context) {
        // Keeps the application context instead of the caller's context, so an Activity passed in
        // is not held by this static field. context must be non-null.
        appContext = context.getApplicationContext();
    }

    /**
     * 得到 AppContext
     * @return Context
     */
    public static Context getAppContext() {
        return appContext;
    }

    /**
     * 得到手表 WatchId
     * @return String
     */
    public static String getWatchId() {
        // Every getter reads through UserInfoImpl with appContext, so setAppContext must run
        // before any of them.
        return UserInfoImpl.getInstance(appContext).getUserId();
    }

    /**
     * 得到手表 ImAccountId
     * @return long
     */
    public static long getImAccountId() {
        return UserInfoImpl.getInstance(appContext).getImAccountId();
    }

    /**
     * 得到手表 name
     * @return String
     */
    public static String getName() {
        return UserInfoImpl.getInstance(appContext).getName();
    }

    /**
     * 得到宝宝 name
     * @return String
     */
    public static String getRealName() {
        return UserInfoImpl.getInstance(appContext).getRealName();
    }
}
