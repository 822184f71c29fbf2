/*
 * A conversation paired with an int type that tells receivers what changed. The allowed type
 * values are the constants of the nested ConversationEventType annotation.
 */
package com.brirevan.basics.conversation.event;

import com.brirevan.bean.chat.DbChatConversation;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class ConversationEvent{
    private int type;
    private DbChatConversation conversation;

    public ConversationEvent(int type, DbChatConversation conversation) {
        this.type = type;
        this.conversation = conversation;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public DbChatConversation getConversation() {
        return conversation;
    }

    public void setConversation(DbChatConversation conversation) {
        this.conversation = conversation;
    }

    /**
     * With SOURCE retention the annotation is dropped at compile time, so it only groups the
     * allowed int values for source-level checks.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface ConversationEventType {
        //更新单条会话
        int UPDATE_SINGLE_CONVERSATION = 0;
        //更新群昵称
        int UPDATE_NICKNAME_TYPE = 1;

    }


}
