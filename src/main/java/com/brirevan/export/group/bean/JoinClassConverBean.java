/*
 * Pairs a string code with a DbChatConversation so both travel together as one value.
 */
package com.brirevan.export.group.bean;

import com.brirevan.bean.chat.DbChatConversation;

public class JoinClassConverBean {
    private String code;
    private DbChatConversation conversation;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public DbChatConversation getConversation() {
        return conversation;
    }

    public void setConversation(DbChatConversation conversation) {
        this.conversation = conversation;
    }

    @Override
    public String toString() {
        // The conversation is rendered through its own toString, and a null conversation or code
        // prints as the text null.
        return "JoinClassConverBean{" +
                "code='" + code + '\'' +
                ", conversation=" + conversation +
                '}';
    }
}
