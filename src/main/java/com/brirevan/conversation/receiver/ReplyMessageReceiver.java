/*
 * Sends an automatic reply into a conversation when the auto reply broadcast arrives, using the
 * reply helper's default text prefixed by a bracketed label.
 */
package com.brirevan.conversation.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.brirevan.conversation.R;
import com.brirevan.deal.message.util.AutoReplyMessageUtil;
import com.brirevan.log.LogUtil;

/**
 * 自动回复消息广播
 */
public class ReplyMessageReceiver extends BroadcastReceiver {

    private static final String TAG = "ReplyMessageReceiver";

    @Override
    public void onReceive(Context context, Intent intent) {
        final Context appContext = context.getApplicationContext();
        LogUtil.d(TAG, "接收到自动回复消息广播 ReplyMessageReceiver: " + intent.getAction());

        if (intent.getAction() == null) {
            return;
        }

        if ("com.brirevan.conversation.receiver.AUTO_REPLY_MESSAGE".equals(intent.getAction())) {

            // The id defaults to 0 when the extra is absent, so 0 means there is no target and
            // nothing is sent.
            long conversationId = intent.getLongExtra("conversationId", 0);
            if (conversationId == 0) {
                LogUtil.d(TAG, "conversationId == 0");
                return;
            }

            String replyMessage = AutoReplyMessageUtil.getInstance(appContext).getDefaultText();
            // For a label L and default text T, the message becomes "[L]T"; the application
            // context is used both for the shared helper and for the string lookup.
            String message = String.format("[%s]%s", appContext.getString(R.string.auto_respond), replyMessage);

            AutoReplyMessageUtil.getInstance(appContext).sendText(message, conversationId);
        }
    }

}
