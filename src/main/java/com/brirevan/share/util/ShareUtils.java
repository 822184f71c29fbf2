package com.brirevan.share.util;

import android.content.Context;
import android.content.Intent;

import com.brirevan.business.common.utils.LaunchWebViewUtil;
import com.brirevan.log.LogUtil;
import com.brirevan.msg.bean.ShareAppMsg;
import com.brirevan.msg.bean.ShareWebMsg;
import com.brirevan.share.model.bean.StartShareAppMsg;
import com.brirevan.share.model.bean.StartShareWebMsg;
import com.brirevan.share.view.ShareWebActivity;
import com.brirevan.share.view.SinglePShareWebActivity;
import com.brirevan.utils.encode.JSONUtil;

public class ShareUtils {
    private static final String TAG = "Share_" + ShareUtils.class.getSimpleName();

    /**
     * Copies the message into a StartShareAppMsg and broadcasts it under com.brirevan.share.start.app
     * instead of starting an activity. A null shareAppMsg throws NullPointerException at the first
     * getter.
     */
    public static void startApp(Context context, ShareAppMsg shareAppMsg) {
        StartShareAppMsg startShareAppMsg = new StartShareAppMsg();
        startShareAppMsg.setAction(shareAppMsg.getAction());
        startShareAppMsg.setAppName(shareAppMsg.getAppName());
        startShareAppMsg.setDesc(shareAppMsg.getDesc());
        startShareAppMsg.setExtInfo(shareAppMsg.getExtInfo());
        startShareAppMsg.setPackageName(shareAppMsg.getPackageName());
        startShareAppMsg.setTransaction(shareAppMsg.getTransaction());
        startShareAppMsg.setTargetClass(shareAppMsg.getTargetClass());
        startShareAppMsg.setTargetPackage(shareAppMsg.getTargetPackage());

        Intent intent = new Intent();
        intent.setAction("com.brirevan.share.start.app");
        intent.putExtra("com.brirevan.share.start.app.type", 1);
        intent.putExtra("com.brirevan.share.start.app.info", JSONUtil.toJSON(startShareAppMsg));

        LogUtil.d(TAG, "start share app!");
        context.sendBroadcast(intent);
    }

    public static void startWeb(Context context, ShareWebMsg shareWebMsg) {

        StartShareWebMsg startShareWebMsg = new StartShareWebMsg();
        startShareWebMsg.setAppName(shareWebMsg.getAppName());
        startShareWebMsg.setDesc(shareWebMsg.getDesc());
        startShareWebMsg.setExtInfo(shareWebMsg.getExtInfo());
        startShareWebMsg.setPackageName(shareWebMsg.getPackageName());
        startShareWebMsg.setTransaction(shareWebMsg.getTransaction());
        startShareWebMsg.setUrl(shareWebMsg.getUrl());
        startShareWebMsg.setArgs(shareWebMsg.getArgs());

        LogUtil.d(TAG, "url" + startShareWebMsg.getUrl());

        Intent intent;
        // The target activity depends on LaunchWebViewUtil.a(). Both activities receive the same
        // extra.
        if (LaunchWebViewUtil.a()) {
            intent = new Intent(context, ShareWebActivity.class);
        } else {
            intent = new Intent(context, SinglePShareWebActivity.class);
        }
        intent.putExtra("com.brirevan.share.web.info", JSONUtil.toJSON(startShareWebMsg));
        // Needed because the context may not be an Activity. Android rejects startActivity from a
        // non-Activity context without this flag.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);

    }
}
