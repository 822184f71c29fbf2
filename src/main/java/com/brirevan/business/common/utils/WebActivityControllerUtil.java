/*
 * Tracks open web activities and closes them all when a power-key broadcast arrives. The power-key
 * receiver is registered when the first activity is added, and it is unregistered when the last
 * tracked activity is removed or all are finished, so it listens only while the list is non-empty.
 * The single instance is created lazily with double-checked locking and keeps the application
 * context for registering the receiver.
 */
package com.brirevan.business.common.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.brirevan.bean.util.BroadcastReceiverUtil;
import com.brirevan.business.common.base.BaseWeiChatActivity;
import com.brirevan.log.LogUtil;
import com.brirevan.log.util.TextUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Description: <p>WebActivity管理</p>
 */
public class WebActivityControllerUtil {


    private static final String POWER_KEY_ACTION ="com.brirevan.i3launcher.module.powerkey.event.broadcast";
    private static final String EXTRA_POWER_KEY_EVENT ="power_key_event";
    private static final String EXTRA_WINDOW_TYPE ="windowType";
    private static final String TAG = "WebActivityControllerUtil";
    private static WebActivityControllerUtil instance;
    /**
     * Allows duplicates, so an activity added twice needs two removals before the receiver is
     * unregistered.
     */
    private List<BaseWeiChatActivity> activities;
    private Context appContext;

    private WebActivityControllerUtil(Context context) {
        activities =  new ArrayList<>();
        appContext = context.getApplicationContext();
    }

    /**
     * 获取实例
     * @param context
     * @return
     */
    public static WebActivityControllerUtil getInstance(Context context) {

        if (instance == null) {
            synchronized (WebActivityControllerUtil.class) {
                if (instance == null) {
                    instance = new WebActivityControllerUtil(context);
                }
            }
        }

        return instance;
    }

    /**
     * 添加Activity
     * @param baseWeiChatActivity
     * @param clazz
     */
    public void addWebActivity(BaseWeiChatActivity baseWeiChatActivity, Class clazz) {
        LogUtil.i(TAG , "addWebActivity :" +clazz.getSimpleName());
        // Registering only on the change from empty to non-empty keeps the receiver from being
        // registered twice.
        if (activities.size() == 0) {
            registerPowerKeyReceiver(appContext);
        }
        activities.add(baseWeiChatActivity);
    }

    /**
     * 移除Activity
     * @param baseWeiChatActivity
     */
    public void removeWebActivity(BaseWeiChatActivity baseWeiChatActivity) {
        // The receiver is unregistered only when the passed activity was tracked and its removal
        // leaves the list empty.
        if (activities.remove(baseWeiChatActivity) && activities.isEmpty()) {
            unregisterPowerKeyReceiver(appContext);
        }
    }

    /**
     * 结束所有的Activity
     */
    public void finishAllWebActivities() {
        // finish() only requests closing and the loop removes nothing itself; the list is cleared
        // after the loop.
        for(BaseWeiChatActivity webActivity : activities) {
            LogUtil.i(TAG , "finishWebActivity :" +webActivity.getActivityName().getSimpleName());
            webActivity.finish();
        }

        // Unregistered before clearing, so the next addWebActivity sees an empty list and
        // registers the receiver again.
        unregisterPowerKeyReceiver(appContext);
        activities.clear();
    }

    /**
     * 监听关屏的广播
     * @param context
     */
    private void registerPowerKeyReceiver(Context context) {
        IntentFilter filter = new IntentFilter();
        filter.addAction(POWER_KEY_ACTION);
        BroadcastReceiverUtil.registerReceiver(context, powerKeyReceiver, filter);
    }

    /**
     * 取消监听关屏的广播
     * @param context
     */
    private void unregisterPowerKeyReceiver(Context context) {
        BroadcastReceiverUtil.unregisterReceiver(context, powerKeyReceiver);
    }

    /**
     * 监听关屏的广播
     */
    private final BroadcastReceiver powerKeyReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            //action为空则忽略
            if (TextUtils.isEmpty(intent.getAction())) {
                return;
            }
            // Event value 1 closes every tracked activity; any other value, or a missing extra
            // read as -1, only logs. The window type extra is logged but not used.
            int powerType = intent.getIntExtra(EXTRA_POWER_KEY_EVENT, -1);
            LogUtil.d(TAG, "mPowerKeyReceiver flag = " + powerType + "---windowType = " + intent.getIntExtra(EXTRA_WINDOW_TYPE, -1));
            if (powerType == 1) {
                finishAllWebActivities();
            }

        }
    };
}
