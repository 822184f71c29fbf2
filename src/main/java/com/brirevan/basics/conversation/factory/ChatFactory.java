/*
 * Builds the one-to-one chat row. The conversation title is used as the content text, and
 * setCommonData then fills the shared row fields using a ContactManager that the factory fetches
 * once at construction.
 */
package com.brirevan.basics.conversation.factory;

import android.content.Context;

import com.brirevan.basics.conversation.bean.ChatViewState;
import com.brirevan.bean.chat.DbChatConversation;
import com.brirevan.contactapi.contact.manager.ContactManager;

/**
 * 单聊的创建
 */
public class ChatFactory implements ICreateChatViewState<ChatViewState> {
    private final Context context;
    private final ContactManager contactManager;
    private static final String TAG = ChatFactory.class.getSimpleName();

    public ChatFactory(Context context) {
        this.context = context;
        // The ContactManager is obtained with the application context and cached for the lifetime
        // of the factory.
        this.contactManager = ContactManager.getInstance(this.context.getApplicationContext());
    }

    @Override
    public ChatViewState createChatViewState(DbChatConversation conversation) {
        // conversation must be non-null, because getTitle is called on it directly.
        ChatViewState chatViewState = new ChatViewState();
        chatViewState.setConversation(conversation);
        chatViewState.setTvContentStr(conversation.getTitle());
        chatViewState.setCommonData(context, chatViewState, contactManager, TAG);
        return chatViewState;
    }

}
