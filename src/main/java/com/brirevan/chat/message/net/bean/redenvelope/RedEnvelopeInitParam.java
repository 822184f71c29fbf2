package com.brirevan.chat.message.net.bean.redenvelope;

public class RedEnvelopeInitParam {

    private String watchId;
    private String receiveId;
    private int type;

    public String getWatchId() {
        return watchId;
    }

    public void setWatchId(String watchId) {
        this.watchId = watchId;
    }

    public String getReceiveId() {
        return receiveId;
    }

    public void setReceiveId(String receiveId) {
        this.receiveId = receiveId;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    @Override
    public String toString() {
        return "RedEnvelopeInitParam{" +
                "watchId='" + watchId + '\'' +
                ", receiveId='" + receiveId + '\'' +
                ", type=" + type +
                '}';
    }

}
