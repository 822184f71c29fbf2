package com.brirevan.push.utils;

import android.content.Context;

import com.brirevan.log.LogUtil;
import com.brirevan.push.helper.WakeLockManager;

/**
 * 收到推送或联系人变化后保持短时间唤醒，让后续处理能够完成
 */
public class KeepAliveUtil {

    private static final String TAG = "KeepAliveUtil";

    /**
     * 唤醒锁超时时间，超时后自动释放
     */
    private static final long KEEP_ALIVE_TIMEOUT = 5000L;

    public static void startKeep(Context context, String tag) {
        if (context == null) {
            return;
        }
        LogUtil.d(TAG, "startKeep: " + tag);
        WakeLockManager.getInstance(context.getApplicationContext()).acquire(tag, KEEP_ALIVE_TIMEOUT);
    }
}
