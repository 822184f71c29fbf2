package com.brirevan.assistantapi.core;

import android.content.Context;

/**
 * Sends a device module's answer back to the voice assistant: the text it says, and a result code.
 */
public interface IMessageSender {

    void sendMessage(Context context, String text, String code);
}
