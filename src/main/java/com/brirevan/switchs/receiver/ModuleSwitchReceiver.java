/*
 * Receives two broadcast actions and refreshes one of two switch caches, the module-wide one or
 * the function one, off the main thread. register builds a filter for both actions and registers a
 * new instance on the given context. onReceive maps the action to TYPE_MODULE or TYPE_FUN.
 * updateCache then posts a Runnable that calls the matching util's refresh and afterwards asks the
 * SwitchHelper singleton to reload that kind of switch with the application context.
 */
package com.brirevan.switchs.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;

import com.brirevan.bean.util.HandlerUtil;
import com.brirevan.log.LogUtil;
import com.brirevan.switchs.helper.SwitchHelper;
import com.brirevan.switchs.module.ModuleSwitchUtil;
import com.brirevan.system.wearswitch.function.FunSwitchUtil;

import java.util.Objects;

/**
 * 模块开关的广播接收，内部包含功能开关和全网开关更新
 * 内部根据Action区分对功能开关还是全网开关
 * 更新操作统一异步线程去做
 */
public class ModuleSwitchReceiver extends BroadcastReceiver {
    private static final String TAG = "ModuleSwitchReceiver";
    // 全网开关初始化广播
    private static final String INIT_ACTION = "com.brirevan.launcher.moduleswitch.INIT_ACTION";
    // 功能开关初始化广播
    private static final String FUN_DATA_INIT_ACTION = "com.brirevan.funmanager.FUN_DATA_INIT_COMPLETE";
    // 功能开关
    private static final int TYPE_FUN = 1;
    // 模块开关
    private static final int TYPE_MODULE = 2;

    @Override
    public void onReceive(Context context, Intent intent) {
        // A null intent or an empty action is dropped, and any action other than the two constants
        // falls through both branches without work.
        if (null == intent) {
            return;
        }
        String action = intent.getAction();
        LogUtil.d(TAG, "action = " + action);
        if (TextUtils.isEmpty(action)) {
            return;
        }
        if (Objects.equals(INIT_ACTION, action)) {
            // 接收到全网开关更新的广播，更新缓存
            LogUtil.i(TAG, "微聊收到全网开关更新广播，更新全网开关缓存");
            this.updateCache(context, TYPE_MODULE);
        } else if (Objects.equals(FUN_DATA_INIT_ACTION, action)) {
            // 接收到功能开关更新的广播，更新缓存
            LogUtil.i(TAG, "微聊收到功能开关更新广播，更新功能开关缓存");
            this.updateCache(context, TYPE_FUN);
        }
    }

    /**
     * 更新缓存
     * @param context 上下文
     * @param type  功能or全网
     */
    public void updateCache(Context context, final int type) {
        if (null == context) {
            return;
        }
        // The Runnable runs after onReceive has returned, so it holds the application context
        // instead of the context passed in.
        final Context appContext = context.getApplicationContext();
        HandlerUtil.runOnBackground(new Runnable() {
            @Override
            public void run() {
                // For each type, refresh runs before the SwitchHelper load on the same background
                // task, so the two steps happen in that order. Any type other than TYPE_FUN or
                // TYPE_MODULE does nothing.
                if (type == TYPE_FUN) {
                    FunSwitchUtil.refresh();
                    SwitchHelper.getInstance().loadFunSwitch(appContext);
                } else if (type == TYPE_MODULE) {
                    ModuleSwitchUtil.refresh();
                    SwitchHelper.getInstance().loadModuleSwitches(appContext);
                }
            }
        });
    }

    /**
     * 注册广播
     *
     * @param mContext 上下文
     */
    public static void register(Context mContext) {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(INIT_ACTION);
        intentFilter.addAction(FUN_DATA_INIT_ACTION);
        // Each call registers a new receiver instance. With a null context nothing is registered,
        // but the "register" log line below is still written.
        if (null != mContext) {
            mContext.registerReceiver(new ModuleSwitchReceiver(), intentFilter);
        }
        LogUtil.d(TAG, "register");
    }
}
