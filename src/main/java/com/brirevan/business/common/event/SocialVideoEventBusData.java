package com.brirevan.business.common.event;

/**
 * Tells the social video screens about a video message; type 1: the video was published.
 */
public class SocialVideoEventBusData {

    private int type;
    private String msgId;

    public SocialVideoEventBusData(int type, String msgId) {
        this.type = type;
        this.msgId = msgId;
    }

    public int getType() {
        return type;
    }

    public String getMsgId() {
        return msgId;
    }

    @Override
    public String toString() {
        return "SocialVideoEventBusData{" +
                "type=" + type +
                ", msgId=" + msgId +
                '}';
    }
}
