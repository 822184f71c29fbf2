/*
 * Sends and listens for the broadcast that marks module switch sync as finished. sendBroadCast
 * fires the intent, and register subscribes to an Rx broadcast stream filtered on that same
 * action. Each received intent is handled on the IO scheduler and reported to the listener.
 * unRegister cancels the subscription that register stored.
 */
package com.brirevan.modulemanager.server;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;

import com.brirevan.bean.util.RxUtils;
import com.brirevan.log.LogUtil;
import com.brirevan.osweichat.utils.RxBroadcast;

import rx.Subscription;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * @description 模块开关是否同步完成的广播接收者
 */

public class ModuleSwitchSyncFinishedReceiver {
    private static final String       TAG = "ModuleSwitchSyncFinished";

    /**
     * Set by register and released by unRegister.
     */
    private              Subscription subscription;

    public static void sendBroadCast(Context context) {
        Intent                    intent = new Intent().setAction("com.brirevan.launcher.moduleswitch.INIT_ACTION");
        context.sendBroadcast(intent);

    }

    public void register(Context context, final OnSyncFinishedListener listener) {
        IntentFilter    filter = new IntentFilter();

        // Must match the action string in sendBroadCast, so change both together.
        filter.addAction("com.brirevan.launcher.moduleswitch.INIT_ACTION");
        subscription = RxBroadcast.registerReceiver(context, filter)
                .observeOn(Schedulers.io())
                .subscribe(new Action1<Intent>() {
                    @Override
                    public void call(Intent intent) {
                        // Runs on an IO thread, so the listener must not touch UI directly. A null
                        // listener is simply skipped.
                        if (intent != null && !TextUtils.isEmpty(intent.getAction())) {
                            if (listener != null) {
                                listener.onSyncFinished();
                            }
                        } else {
                            LogUtil.e(TAG, "onReceive intent:" + intent);
                        }
                    }
                }, RxUtils.logError(TAG));
    }

    public void unRegister() {
        RxUtils.unSubscribe(subscription);
    }

    public interface OnSyncFinishedListener {
        void onSyncFinished();
    }
}
