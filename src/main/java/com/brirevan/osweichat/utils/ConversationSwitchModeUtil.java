/*
 * Caches the conversation switch mode in a static field, reading it once from OSWeiChatShareTool
 * and writing updates back on a background thread.
 */
package com.brirevan.osweichat.utils;

import com.brirevan.bean.util.HandlerUtil;
import com.brirevan.log.LogUtil;
import com.brirevan.osweichat.init.OsWeiChatApp;

public class ConversationSwitchModeUtil {
    private static final String TAG = "ConversationSwitchModeUtil";
    /**
     * -1 means not yet loaded; switchMode reads storage only while the cache still holds this
     * value.
     */
    private static int sSwitchType = -1;


    public static int switchMode() {
        if (sSwitchType == -1) {
            sSwitchType = OSWeiChatShareTool.conversationSwitchMode(OsWeiChatApp.getContext());
            LogUtil.d(TAG, "switchMode -> switchType = " + sSwitchType);
        }
        return sSwitchType;
    }

    public static void updateSwitchMode(final int switchType) {
        // The cache is set right after this write is queued, so switchMode returns the new value
        // even before the stored write finishes.
        HandlerUtil.runOnBackground(new Runnable() {
            @Override
            public void run() {
                OSWeiChatShareTool.updateConversationSwitchMode(OsWeiChatApp.getContext(),
                        switchType);
            }
        });
        LogUtil.d(TAG, "updateSwitchMode -> switchType = " + switchType);
        sSwitchType = switchType;
    }
}
