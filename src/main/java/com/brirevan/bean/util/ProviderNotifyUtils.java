/*
 * Tells content observers that conversation data changed by calling notifyChange on fixed content
 * URIs, from inside a Runnable given to HandlerUtil.runOnBackground. The single-conversation call
 * encodes the conversation as JSON in a data query parameter. When
 * ModeStatusUtil.isCurrentPrimaryOsType is true, it also posts the conversation on the default
 * EventBus. The whole-list call notifies a separate URI with no payload.
 */
package com.brirevan.bean.util;

import android.content.Context;
import android.net.Uri;

import com.brirevan.bean.chat.DbChatConversation;
import com.brirevan.log.LogUtil;
import com.brirevan.utils.encode.JSONUtil;

import org.greenrobot.eventbus.EventBus;

/**
 * Provider数据变更通知工具类
 */
public class ProviderNotifyUtils {

    private static final String TAG = ProviderNotifyUtils.class.getSimpleName();

    /**
     * 通知会话变更
     */
    public static void notifyItemConversationChange(final Context context, final DbChatConversation chatConversation) {
        // These checks run on the caller's thread, so null input returns before anything is handed
        // to HandlerUtil.
        if (context == null || context.getContentResolver() == null) {
            LogUtil.e(TAG, "通知会话变更 notifyItemConversationChange context is null or context.getContentResolver is null.");
            return;
        }

        if (chatConversation == null) {
            LogUtil.e(TAG, "通知会话变更 chatConversation is null.");
            return;
        }
        HandlerUtil.runOnBackground(new Runnable() {
            @Override
            public void run() {
                Uri uri = Uri.parse("content://com.brirevan.weichat.conversationContentProvider/itemConversationChange");
                LogUtil.d(TAG, "通知会话变更 notifyItemConversationChange, uri: " + uri);
                Uri.Builder builder = uri.buildUpon();
                // Observers must decode the conversation from the data parameter;
                // appendQueryParameter URL-encodes the JSON text.
                builder.appendQueryParameter("data", JSONUtil.toJSON(chatConversation));
                uri = builder.build();
                context.getContentResolver().notifyChange(uri, null);
                // 同时通过EventBus分发会话变更
                if (ModeStatusUtil.isCurrentPrimaryOsType()) {
                    EventBus.getDefault().post(chatConversation);
                }
            }
        });
    }

    /**
     * 通知全部会话变更
     */
    public static void notifyAllConversationChange(final Context context) {
        HandlerUtil.runOnBackground(new Runnable() {
            @Override
            public void run() {
                // Unlike the single-conversation method, this null check runs inside the Runnable,
                // after it has been handed to HandlerUtil.
                if (context == null || context.getContentResolver() == null) {
                    LogUtil.e(TAG, "通知会话变更 notifyAllConversationChange context is null or context.getContentResolver is null.");
                    return;
                }

                Uri uri = Uri.parse("content://com.brirevan.weichat.conversationContentProvider/allConversation");
                LogUtil.d(TAG, "通知会话变更 notifyAllConversationChange, uri: " + uri);
                context.getContentResolver().notifyChange(uri, null);
            }
        });
    }

}
