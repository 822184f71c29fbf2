/*
 * Queues incoming push messages onto one background HandlerThread and routes each one by its
 * content type. addReceiveMsg posts the message, and handleMessage on the worker thread calls
 * receiveSyncResponse. Content types 3 and 4 (chat messages) and 1003 (retractions) go to the
 * router-provided IDealMessageService while a wake lock is held. Every other type is converted to
 * ImMessageData and passed to ReceivePushServe. A single instance per process means all queued
 * messages share one worker thread and are handled one at a time in the order they were posted.
 */
package com.brirevan.push.serve;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.os.SystemClock;

import com.brirevan.common.util.PwrHistorianUtil;
import com.brirevan.im.core.app.bean.PushMessage;
import com.brirevan.log.LogUtil;
import com.brirevan.msg.im.ImMessageData;
import com.brirevan.msg.reouter.IDealMessageService;
import com.brirevan.push.helper.WakeLockManager;
import com.brirevan.push.helper.WakeLockType;
import com.brirevan.router.XtcRouter;

public class DealPushMsgServe {

    private static final String TAG = "DealPushMsgServe";
    private HandlerThread thread;
    private Handler handlerThread;
    private Context mContext;

    /**
     * Volatile is required for the double-checked locking below, so another thread never sees a
     * partly constructed instance.
     */
    private static volatile DealPushMsgServe instance = null;

    /**
     * Only the context from the first call is used; contexts passed on later calls are ignored.
     */
    public static DealPushMsgServe getInstance(Context context) {
        if (null == instance) {
            synchronized (DealPushMsgServe.class) {
                if (null == instance) {
                    instance = new DealPushMsgServe(context);
                }
            }
        }
        return instance;
    }

    private DealPushMsgServe(Context context) {
        long previous = SystemClock.elapsedRealtime();
        // The thread must be started before getLooper is called, otherwise no looper exists for
        // the Handler to bind to.
        thread = new HandlerThread("ReceiveMsgServe");
        thread.start();
        handlerThread = new Handler(thread.getLooper()) {
            @Override
            public void dispatchMessage(Message msg) {
                // Wraps the normal dispatch with log lines, so each message's handling is
                // bracketed in the log.
                LogUtil.i(TAG, "dispatchMessage before:callback = " + msg.getCallback() + ";target = " + msg.getTarget());
                super.dispatchMessage(msg);
                LogUtil.i(TAG, "dispatchMessage after:callback = " + msg.getCallback() + ";target = " + msg.getTarget());
            }

            @Override
            public void handleMessage(Message msg) {
                Object syncMessage = msg.obj;
                // Any obj that is not a PushMessage, including null, is dropped without a log
                // entry.
                if (syncMessage instanceof PushMessage) {
                    receiveSyncResponse((PushMessage) syncMessage);
                }
            }
        };

        // Keeping only the application context stops this long-lived singleton from holding on to
        // the service that created it.
        mContext = context.getApplicationContext();
        LogUtil.w("notify_DealPushMsgServe", "new  ReceiveMsgServe cost = " + (SystemClock.elapsedRealtime() - previous));
    }

    public void addReceiveMsg(PushMessage syncMessage) {
        Message message = Message.obtain();
        message.obj = syncMessage;
        // sendMessage returns false if the worker looper is quitting, and in that case the message
        // is lost apart from this log line.
        boolean sendMessage = handlerThread.sendMessage(message);
        LogUtil.d(TAG, "Handler Send Msg Result: " + sendMessage);
    }

    /**
     * Public, so a direct call runs on the caller's thread instead of the queue's worker thread.
     */
    public void receiveSyncResponse(PushMessage syncMessage) {
        LogUtil.i("notify_DealPushMsgServe", "收到推送 receiveSyncResponse: syncMessage = [" + syncMessage + "]");
        if (syncMessage != null && syncMessage.getMsg() != null) {
            if (syncMessage.getContentType() == 3 ||
                    syncMessage.getContentType() == 4) {
                // The wake lock is released in finally, so an exception from the message service
                // cannot leave it held beyond this block.
                WakeLockManager.Tag acquire = WakeLockManager.getInstance(mContext)
                        .acquire(WakeLockType.DEAL_WEICHAT_MSG.name, WakeLockType.DEAL_WEICHAT_MSG.timeout);
                try {
                    PwrHistorianUtil.startReceiveMsg();
                    getDealMessageService().receiverChatMsg(syncMessage);
                    PwrHistorianUtil.traceReceiveMsgTimeMill();
                } finally {
                    WakeLockManager.getInstance(mContext).release(acquire);
                }
            } else if (syncMessage.getContentType() == 1003) {
                WakeLockManager.Tag acquire = WakeLockManager.getInstance(mContext)
                        .acquire(WakeLockType.DEAL_WEICHAT_MSG.name, WakeLockType.DEAL_WEICHAT_MSG.timeout);
                try {
                    getDealMessageService().receiverRetractChatMsg(syncMessage, 0);
                } finally {
                    WakeLockManager.getInstance(mContext).release(acquire);
                }
            } else {
                // Other content types take this path without any wake lock.
                ImMessageData imMessage = ImMessageData.toImMessage(syncMessage);
                ReceivePushServe.getInstance(mContext).receivePushMsg(mContext, imMessage);
            }
        } else {
            LogUtil.e(TAG, "syncMessage is null.");
        }
    }

    public IDealMessageService getDealMessageService() {
        return XtcRouter.getService(IDealMessageService.class);
    }
}
