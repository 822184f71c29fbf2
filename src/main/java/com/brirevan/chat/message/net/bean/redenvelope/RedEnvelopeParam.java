/*
 * Carries three string ids for a red envelope request, sendWatchId, watchId and redPacketId, all
 * null until set.
 */
package com.brirevan.chat.message.net.bean.redenvelope;

public class RedEnvelopeParam {
    /**
     * Declared first but its accessors come last; toString follows field order, printing
     * sendWatchId before watchId.
     */
    private String sendWatchId;
    private String watchId;
    private String redPacketId;

    public String getWatchId() {
        return watchId;
    }

    public void setWatchId(String watchId) {
        this.watchId = watchId;
    }

    public String getRedPacketId() {
        return redPacketId;
    }

    public void setRedPacketId(String redPacketId) {
        this.redPacketId = redPacketId;
    }

    public String getSendWatchId() {
        return sendWatchId;
    }

    public void setSendWatchId(String sendWatchId) {
        this.sendWatchId = sendWatchId;
    }

    @Override
    public String toString() {
        return "RedEnvelopeParam{" +
                "sendWatchId='" + sendWatchId + '\'' +
                ", watchId='" + watchId + '\'' +
                ", redPacketId='" + redPacketId + '\'' +
                '}';
    }
}
