package com.brirevan.osweichat.utils;

import com.brirevan.osweichat.message.MessageSendManager;

public class WatchUtil {
    public static String getWatchId() {
        // Message type 23 asks for the watch id
        Object watchId = MessageSendManager.getInstance().sendMsg(23);
        // Null reply becomes an empty string; a non-String reply throws ClassCastException.
        return watchId == null ? "" : (String) watchId;
    }

}
