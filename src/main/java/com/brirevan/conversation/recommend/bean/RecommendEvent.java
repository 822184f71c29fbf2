package com.brirevan.conversation.recommend.bean;

/**
 * 推荐好友列表的EventBus事件：10011 收到加好友申请，10012 申请已处理需从列表移除
 */
public class RecommendEvent<T> {

    private int type;

    private T data;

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

    @Override
    public String toString() {
        return "RecommendEvent{" +
                "type=" + type +
                ", data=" + data +
                '}';
    }
}
