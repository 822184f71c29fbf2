/*
 * Builds the header row from a fixed app-name text and icon, stamping conversation type 203
 * whatever conversation it is given.
 */
package com.brirevan.basics.conversation.factory;

import android.content.Context;

import com.brirevan.basics.conversation.R;
import com.brirevan.basics.conversation.bean.ChatViewState;
import com.brirevan.bean.chat.DbChatConversation;

/**
 * 标识入口（应用入口）的实体类
 *
 */
public class HeaderFactory implements ICreateChatViewState<ChatViewState> {

    private static final String TAG = HeaderFactory.class.getSimpleName();

    private final Context context;

    public HeaderFactory(Context context) {
        this.context = context;
    }

    @Override
    public ChatViewState createChatViewState(DbChatConversation conversation) {
        ChatViewState chatViewState = new ChatViewState();

        // Null is replaced with an empty conversation, so a call with no conversation works; a
        // passed conversation is changed in place when its type is overwritten below.
        DbChatConversation chatConversation = (null == conversation) ? new DbChatConversation() : conversation;
        chatViewState.setConversation(chatConversation);
        chatViewState.setTvContentStr(context.getString(R.string.app_name));
        // Type 203 matches the key under which CreateChatViewStateFactory registers this creator.
        chatViewState.getConversation().setConversationType(203);
        chatViewState.setIvHeadResId(R.drawable.ic_app_more_weichat);
        chatViewState.setIvHeadResIdDisable(R.drawable.ic_app_more_weichat);

        return chatViewState;
    }
}
