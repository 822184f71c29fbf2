package com.brirevan.equityeffect.equity.bean;

/**
 * 当前会话当天已发送入场动效的次数与最近一次发送的时间
 */
public class EnterAnimationMessage {
    private int count;
    private long time;
    private long conversationId;

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public long getConversationId() {
        return conversationId;
    }

    public void setConversationId(long conversationId) {
        this.conversationId = conversationId;
    }

    @Override
    public String toString() {
        return "EnterAnimationMessage{" +
                "count=" + count +
                ", time=" + time +
                ", conversationId=" + conversationId +
                '}';
    }
}
