package com.brirevan.common.event;

/**
 * Event of messages received into a conversation: an action code (the ChatData TYPE_ values), the
 * messages, and the conversation they belong to. A type of its own, so that ChatData subscribers
 * do not get it.
 */
public class ReceiveChatData<T> {

    private int type;
    private T data;
    private long conversationId;
    private int conversationType;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }

    public long getConversationId() {
        return conversationId;
    }

    public void setConversationId(long conversationId) {
        this.conversationId = conversationId;
    }

    public int getConversationType() {
        return conversationType;
    }

    public void setConversationType(int conversationType) {
        this.conversationType = conversationType;
    }

    @Override
    public String toString() {
        return "ReceiveChatData{" +
                "type=" + type +
                ", conversationId=" + conversationId +
                ", conversationType=" + conversationType +
                ", data=" + data +
                '}';
    }
}
