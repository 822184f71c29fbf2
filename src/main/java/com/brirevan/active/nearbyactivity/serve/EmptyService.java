/*
 * An IntentService whose only work is logging a line per intent, so starting it just brings up its
 * process, as its header note says.
 */
package com.brirevan.active.nearbyactivity.serve;

import android.app.IntentService;
import android.content.Intent;

import com.brirevan.log.LogUtil;

/**
 * 描述：用于启动webview进程的空服务
 */

public class EmptyService extends IntentService {

    private static final String		 TAG =	"EmptyService";

    public EmptyService() {
        super("EmptyService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        LogUtil.i(TAG, "启动webview进程");
    }
}
