/*
 * Tracks the IM push connection status in a static field shared across the process, updated from a
 * broadcast and read by other code through static helpers. register() installs a receiver for the
 * push_info_changed action. onReceive stores the status extra in sStatus, clears
 * NewSendMsgUploadHelper.sRegistId, and for statuses that count as online or disconnected it runs
 * NetMonitorManager's handling on a background thread and notifies PushStateManager.
 * getPushStatusFromProvider returns the cached status and queries a content provider only while
 * sStatus is still -1.
 */
package com.brirevan.deal.message.monitor;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.text.TextUtils;

import com.brirevan.bean.util.BroadcastReceiverUtil;
import com.brirevan.bean.util.HandlerUtil;
import com.brirevan.deal.message.bigdata.send.NewSendMsgUploadHelper;
import com.brirevan.log.LogUtil;

/**
 * IM状态广播监听器
 */
public class PushStatusChangedReceiver extends BroadcastReceiver {
    private static final String TAG = "PushStatusChangedReceiver";
    /**
     * Wall-clock milliseconds of the last broadcast whose status counted as disconnected; 0 until
     * one arrives.
     */
    public static long lastImDisconnectTime;

    /**
     * -1 means no broadcast has arrived and no provider read has succeeded, which
     * getPushStatusFromProvider takes as its cue to query.
     */
    public static int sStatus = -1;

    private static final int DEFAULT_STATUS = -1;
    //连接状态
    private static final int TCP_CONN_START = 100;
    private static final int TCP_CONN_FAILED = 101;
    private static final int TCP_CONN_SUCCESS = 102;
    private static final int TCP_CONN_DISCONNECTED = 103;

    //登录注册状态
    private static final int PUSH_STATUS_LOGIN_FAILED = 5;
    private static final int PUSH_STATUS_LOGIN_SUCCESS = 6;
    /**
     * Code 7, like TCP_CONN_START (100), is neither online nor disconnected, so such a broadcast
     * updates sStatus but triggers no notification.
     */
    private static final int PUSH_STATUS_REGISTER_SUCCESS = 7;

    private static final String KEY_PUSH_STATUS = "push_status";
    private static final String URI_PUSH_STATUS = "content://com.brirevan.watch.status.data/WatchDataProvider/state/PushStatus";

    @Override
    public void onReceive(final Context context, Intent intent) {
        if (intent == null) {
            return;
        }
        if ("com.brirevan.im.core.push_info_changed".equals(intent.getAction())) {
            // A broadcast without the extra stores 0, which matches neither predicate, so only
            // sStatus and sRegistId change.
            sStatus = intent.getIntExtra(KEY_PUSH_STATUS, 0);
            LogUtil.d(TAG, "onReceive sStatus = " + sStatus);
            // Reset on every broadcast of this action, whatever the new status.
            NewSendMsgUploadHelper.sRegistId = -1L;
            if (isIMDisconnected()) {
                lastImDisconnectTime = System.currentTimeMillis();
            }
            // For example, 102 notifies PushStateManager with true and 101 with false; the
            // NetMonitorManager work is posted to a background thread, while onStateChange runs on
            // the receiver's thread.
            if (isIMOnline() || isIMDisconnected()) {
                HandlerUtil.runOnBackground(() -> NetMonitorManager.getInstance().dealReceiveImResult());
                PushStateManager.getInstance().onStateChange(isIMOnline());
            }
        }
    }

    /**
     * True for 103, 5 or 101.
     */
    public static boolean isIMDisconnected() {
        return sStatus == TCP_CONN_DISCONNECTED
                || sStatus == PUSH_STATUS_LOGIN_FAILED
                || sStatus == TCP_CONN_FAILED;
    }

    /**
     * True for 102 or 6; 7 does not count.
     */
    public static boolean isIMOnline() {
        return sStatus == TCP_CONN_SUCCESS || sStatus == PUSH_STATUS_LOGIN_SUCCESS;
    }

    /**
     * Each call creates and registers a new receiver instance.
     */
    public static void register(Context context) {
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.brirevan.im.core.push_info_changed");
        BroadcastReceiverUtil.registerReceiver(context, new PushStatusChangedReceiver(), filter);
        LogUtil.d(TAG, "register");
    }

    /**
     * 获取IM连接状态
     */
    public static int getPushStatusFromProvider(Context context) {
        // Any cached value other than -1, including 0 from a broadcast without the extra, is
        // returned without touching the provider.
        int currentStatus = PushStatusChangedReceiver.sStatus;
        if (currentStatus != -1) {
            return currentStatus;
        }
        try {
            Uri uri = Uri.parse(URI_PUSH_STATUS);
            // The status arrives as the MIME type string that ContentResolver.getType returns for
            // the fixed URI; a null or empty result leaves sStatus at -1.
            String pushStatusStr = context.getContentResolver().getType(uri);
            LogUtil.d(TAG, "getPushStatusFromProvider: pushStatusStr = [" + pushStatusStr + "]");
            if (!TextUtils.isEmpty(pushStatusStr)) {
                // For example, "102" caches 102, so later calls skip the provider; a non-numeric
                // string throws, is logged below and leaves -1.
                sStatus = Integer.parseInt(pushStatusStr);
            }
        } catch (Exception e) {
            LogUtil.e(TAG, "getPushStatusFromProvider error: ", e);
        }
        // Returns -1 when the provider gave nothing usable.
        return PushStatusChangedReceiver.sStatus;
    }
}
