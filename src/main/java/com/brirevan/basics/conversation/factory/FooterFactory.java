/*
 * Builds the footer row, whose text, icon and conversation type depend on whether forbid mode is
 * on at the moment of the call.
 */
package com.brirevan.basics.conversation.factory;

import android.content.Context;

import com.brirevan.basics.conversation.R;
import com.brirevan.basics.conversation.bean.ChatViewState;
import com.brirevan.bean.chat.DbChatConversation;
import com.brirevan.bean.util.ModeStatusUtil;

/**
 * 底部入口的实体工厂类
 */
public class FooterFactory implements ICreateChatViewState<ChatViewState> {

    private static final String TAG = FooterFactory.class.getSimpleName();

    private final Context context;

    public FooterFactory(Context context) {
        this.context = context;
    }

    @Override
    public ChatViewState createChatViewState(DbChatConversation conversation) {
        ChatViewState chatViewState = new ChatViewState();
        // A null conversation is replaced with an empty one; a non-null one is reused and its type
        // is overwritten below, so the caller's object is changed.
        DbChatConversation chatConversation = (null == conversation) ? new DbChatConversation() : conversation;
        chatViewState.setConversation(chatConversation);
        // Mode is read per call, so the stamped type is 205 in forbid mode and 204 otherwise,
        // matching the key CreateChatViewStateFactory registers the footer under when built in the
        // same mode.
        if (ModeStatusUtil.isForbidMode(context)) {
            chatViewState.setTvContentStr(context.getString(R.string.auto_respond_settings));
            chatViewState.getConversation().setConversationType(205);
            chatViewState.setIvHeadResId(R.drawable.os_theme_arrow);
            chatViewState.setIvHeadResIdDisable(R.drawable.os_theme_arrow);
        } else {
            chatViewState.setTvContentStr(context.getString(R.string.switch_now));
            chatViewState.getConversation().setConversationType(204);
            chatViewState.setIvHeadResId(R.drawable.os_subscript_switch);
            chatViewState.setIvHeadResIdDisable(R.drawable.os_subscript_switch);
        }
        return chatViewState;

    }
}
