/*
 * Static helpers that tell other components about conversation changes by sending broadcasts on
 * the application context. Dialog-list refreshes all go through
 * sendUpdateDialogListBroadcastInterval, which posts the send to a background handler and adds the
 * tag and "immediate" extras only when they are given. The other broadcasts are sent at once on
 * the calling thread. Receivers tell the cases apart by action string and extras.
 */
package com.brirevan.basics.conversation.manager;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.brirevan.bean.init.WeiChatApp;
import com.brirevan.bean.util.HandlerUtil;
import com.brirevan.log.LogUtil;

/**
 * Description : ConversationUpdate管理类
 *
 */
public class ConversationUpdateManager {
    private static final String logTag = "ConversationUpdateManager";

    public static void sendUpdateCurrentConversationBroadcast() {
        Intent intent = new Intent();
        intent.setAction("com.brirevan.weichat.ACTION_UPDATE_CURRENT_CONVERSION");
        WeiChatApp.getAppContext().sendBroadcast(intent);
    }

    /**
     * 发送会话列表界面的更新广播
     *
     * @param tag tag
     */
    public static void sendUpdateDialogListBroadcast(String tag) {
        // Passing null leaves out the immediate extra, so receivers see only the tag.
        sendUpdateDialogListBroadcastInterval(tag, null);
    }

    /**
     * 发送会话列表界面的更新广播
     */
    @Deprecated
    public static void sendDefaultUpdateDialogListBroadcast() {
        sendUpdateDialogListBroadcastInterval("", null);
    }

    /**
     * 发送会话列表界面的即时更新广播
     *
     * @param isImmediate true：立即执行
     */
    public static void sendImmediateUpdateDialogListBroadcast(boolean isImmediate) {
        // The empty tag means no tag extra is added; only the immediate flag is sent.
        sendUpdateDialogListBroadcastInterval("", isImmediate);
    }

    /**
     * 发送会话列表界面的即时更新广播
     *
     * @param tag         tag
     * @param isImmediate true：立即执行
     */
    private static void sendUpdateDialogListBroadcastInterval(String tag, Boolean isImmediate) {
        LogUtil.d(logTag, "sendUpdateDialogListBroadcastInterval() called with: "
                + "tag = [" + tag + "], isImmediate = [" + isImmediate + "]");
        // The context is checked when the background task runs, not when it is queued, and the
        // send is skipped silently if it is null. isImmediate is a boxed Boolean so that null can
        // mean "not given", as distinct from false.
        HandlerUtil.runOnBackground(new Runnable() {
            @Override
            public void run() {
                Context context = WeiChatApp.getAppContext();
                if (context == null) {
                    return;
                }
                Intent intent = new Intent();
                intent.setAction("com.brirevan.weichat.ACTION_UPDATE_DIALOG_LIST");
                if (!TextUtils.isEmpty(tag)) {
                    intent.putExtra("com.brirevan.weichat.ACTION_UPDATE_DIALOG_LIST_TAG", tag);
                }
                if (isImmediate != null) {
                    intent.putExtra("com.brirevan.weichat.ACTION_IMMEDIATE_UPDATE_DIALOG_LIST", isImmediate);
                }
                context.sendBroadcast(intent);
            }
        });
    }

    /**
     * 更新数据成功广播
     *
     * @param updataType 更新的数据类型
     */
    public static void sendUpdateDataSuccessBroadcast(int updataType) {
        LogUtil.i(logTag, "sendUpdateDataSuccessBroadcast");
        Intent intent = new Intent();
        intent.setAction("com.brirevan.weichat.ACTION_UPDATE_DATA_SUCCESS");
        // The caller's data type travels as the int extra "update_data_type".
        intent.putExtra("update_data_type", updataType);
        WeiChatApp.getAppContext().sendBroadcast(intent);
    }

    /**
     * 发送重试的广播
     */
    public static void sendRetryDataBroadcast() {
        LogUtil.i(logTag, "sendRetryDataBroadcast");
        Intent intent = new Intent();
        intent.setAction("com.brirevan.weichat.ACTION_RETRY_UPDATE_LIST");
        WeiChatApp.getAppContext().sendBroadcast(intent);
    }
}
