// Stand-in for the voice assistant's (DuerOS) message sender of the assistant client library: the
// answer goes back to the assistant app as the broadcast ACTION_ASSISTANT_MESSAGE, carrying the
// text to say and the result code.
package com.brirevan.assistantapi.common;

import android.content.Context;
import android.content.Intent;

import com.brirevan.assistantapi.core.IMessageSender;
import com.brirevan.log.LogUtil;

public class DuerMessageSender implements IMessageSender {

    private static final String TAG = "DuerMessageSender";

    public static final String ACTION_ASSISTANT_MESSAGE = "com.brirevan.assistantapi.message";
    public static final String EXTRA_TEXT = "assistantapi-text";
    public static final String EXTRA_CODE = "assistantapi-code";

    private static final DuerMessageSender INSTANCE = new DuerMessageSender();

    public static DuerMessageSender getInstance() {
        return INSTANCE;
    }

    @Override
    public void sendMessage(Context context, String text, String code) {
        LogUtil.d(TAG, "sendMessage: text = " + text + ", code = " + code);
        Intent intent = new Intent(ACTION_ASSISTANT_MESSAGE);
        intent.putExtra(EXTRA_TEXT, text);
        intent.putExtra(EXTRA_CODE, code);
        context.sendBroadcast(intent);
    }
}
