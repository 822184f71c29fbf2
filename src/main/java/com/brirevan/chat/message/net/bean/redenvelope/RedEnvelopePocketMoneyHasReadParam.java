/*
 * Carries three string ids, watchId, redEnvelopeId and mobileId, for a request about one red
 * envelope; each is set and read through plain accessors and is null until set.
 */
package com.brirevan.chat.message.net.bean.redenvelope;

public class RedEnvelopePocketMoneyHasReadParam {
    private String watchId;
    /**
     * Named redEnvelopeId here, while RedEnvelopeParam calls its id field redPacketId, so the two
     * classes do not match by field name.
     */
    private String redEnvelopeId;
    private String mobileId;

    public String getWatchId() {
        return watchId;
    }

    public void setWatchId(String watchId) {
        this.watchId = watchId;
    }

    public String getRedEnvelopeId() {
        return redEnvelopeId;
    }

    public void setRedEnvelopeId(String redEnvelopeId) {
        this.redEnvelopeId = redEnvelopeId;
    }

    public String getMobileId() {
        return mobileId;
    }

    public void setMobileId(String mobileId) {
        this.mobileId = mobileId;
    }

    @Override
    public String toString() {
        return "RedEnvelopePocketMoneyHasReadParam{" +
                "watchId='" + watchId + '\'' +
                ", redEnvelopeId='" + redEnvelopeId + '\'' +
                ", mobileId='" + mobileId + '\'' +
                '}';
    }
}
