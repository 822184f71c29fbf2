package com.brirevan.chat.message.net.bean;

public class SocialVideoPubState {

    private String msgId;
    private int status;

    public String getMsgId() {
        return msgId;
    }

    public void setMsgId(String msgId) {
        this.msgId = msgId;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    @Override
    public String toString() {
        return "SocialVideoPubState{" +
                "msgId='" + msgId + '\'' +
                ", status=" + status +
                '}';
    }

}
