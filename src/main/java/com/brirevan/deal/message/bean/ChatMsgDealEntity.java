/*
 * Groups one conversation's id and type with the list of its stored chat messages, so a batch can
 * travel as a single object. Fields are only set and read through plain accessors and printed
 * together by toString.
 */
package com.brirevan.deal.message.bean;

import com.brirevan.bean.chat.DbChatMessage;

import java.util.List;

public class ChatMsgDealEntity {
    /**
     * Boxed Long, so it stays null until setConversationId is called, and the getter hands that
     * null back unchanged.
     */
    Long conversationId;
    int conversationType;
    List<DbChatMessage> messageList;

    public Long getConversationId() {
        return conversationId;
    }

    public void setConversationId(Long conversationId) {
        this.conversationId = conversationId;
    }

    public int getConversationType() {
        return conversationType;
    }

    public void setConversationType(int conversationType) {
        this.conversationType = conversationType;
    }

    public List<DbChatMessage> getMessageList() {
        return messageList;
    }

    public void setMessageList(List<DbChatMessage> messageList) {
        this.messageList = messageList;
    }

    @Override
    public String toString() {
        return "ChatMsgDealEntity{" +
                "conversationId=" + conversationId +
                ", conversationType=" + conversationType +
                ", messageList=" + messageList +
                '}';
    }
}
