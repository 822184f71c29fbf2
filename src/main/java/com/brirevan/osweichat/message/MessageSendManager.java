/*
 * Sends integer-coded messages to the plugin through a single shared manager, which the holder
 * class creates lazily on the first getInstance call.
 */
package com.brirevan.osweichat.message;

import com.brirevan.osweichat.OSWeiChatPlugin;

/**
 * description：消息发送的统一管理类
 *
 */
public class MessageSendManager {
    private static final String TAG = "osweichat_MessageSendManager";

    private static class SingleInstance {
        private static final MessageSendManager INSTANCE = new MessageSendManager();
    }

    public static MessageSendManager getInstance() {
        return SingleInstance.INSTANCE;
    }

    /**
     * Returns null without sending when no plugin exists yet; otherwise returns whatever
     * dispatchMessage returns.
     */
    public Object sendMsg(int what, Object... arg) {
        OSWeiChatPlugin osWeiChatPlugin = OSWeiChatPlugin.getOSWeiChatPlugin();
        if (osWeiChatPlugin == null) {
            return null;
        }
        return osWeiChatPlugin.dispatchMessage(what, arg);
    }

}
