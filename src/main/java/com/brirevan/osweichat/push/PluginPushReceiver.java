/*
 * Parses an incoming push string as JSON into an ImMessageData and checks it step by step. Empty
 * input, a failed parse, a missing message or a message without a type each end the call early.
 * Only the empty-input case and the parsed result are logged.
 */
package com.brirevan.osweichat.push;

import android.content.Context;
import android.text.TextUtils;

import com.brirevan.msg.im.ImMessage;
import com.brirevan.msg.im.ImMessageData;
import com.brirevan.log.LogUtil;
import com.brirevan.utils.encode.JSONUtil;

public class PluginPushReceiver {

    private static final String TAG = "osweichat_PluginPushReceiver";

    private Context mContext;

    public PluginPushReceiver(Context context) {
        mContext = context;
    }

    public void onReceive(String pushMessage) {

        if (TextUtils.isEmpty(pushMessage)) {
            LogUtil.i(TAG, "onReceive: pushMessage is empty");
            return;
        }

        // The null check below covers the case where fromJson yields no object for the given text.
        ImMessageData imMessageData = JSONUtil.fromJson(pushMessage, ImMessageData.class);
        LogUtil.d(TAG, "onReceive: imMessageData = " + imMessageData);

        if (imMessageData == null) {
            return;
        }

        ImMessage message = imMessageData.getMessage();
        if (message == null) {
            return;
        }

        if (message.getType() == null) {
            return;
        }

    }

}
