/*
 * Holds four int integral amounts, a list of RedEnvelopeWishBean entries, and the same two page
 * URLs and two version numbers that RedEnvelopeGrabResult carries, each with a getter and setter.
 * The fields are declared in two groups with accessors in between. toString prints all nine fields
 * on one line, with the wishes list shown through each entry's own toString.
 */
package com.brirevan.chat.message.net.bean.redenvelope;

import java.util.List;

public class RedEnvelopeInitResult {
    /**
     * All four integral values are ints, so each defaults to 0 and can hold at most
     * Integer.MAX_VALUE.
     */
    private int defaultDayIntegral;
    private int sendIntegral;
    private int defaultPerIntegral;
    private int accountIntegral;
    /**
     * Null until set; the getter returns the stored list reference, so changes made through it
     * show in this object.
     */
    private List<RedEnvelopeWishBean> wishes;

    public int getDefaultDayIntegral() {
        return defaultDayIntegral;
    }

    public void setDefaultDayIntegral(int defaultDayIntegral) {
        this.defaultDayIntegral = defaultDayIntegral;
    }

    public int getSendIntegral() {
        return sendIntegral;
    }

    public void setSendIntegral(int sendIntegral) {
        this.sendIntegral = sendIntegral;
    }

    public int getDefaultPerIntegral() {
        return defaultPerIntegral;
    }

    public void setDefaultPerIntegral(int defaultPerIntegral) {
        this.defaultPerIntegral = defaultPerIntegral;
    }

    public int getAccountIntegral() {
        return accountIntegral;
    }

    public void setAccountIntegral(int accountIntegral) {
        this.accountIntegral = accountIntegral;
    }

    public List<RedEnvelopeWishBean> getWishes() {
        return wishes;
    }

    public void setWishes(List<RedEnvelopeWishBean> wishes) {
        this.wishes = wishes;
    }

    /**
     * Second field group, named and typed exactly like the matching fields of
     * RedEnvelopeGrabResult; the two classes share no supertype, so code handling both must read
     * each one separately.
     */
    private String contentUrl;
    private String redPacketUrl;
    private int redPacketVersion;
    private int contentVersion;

    public String getContentUrl() {
        return contentUrl;
    }

    public void setContentUrl(String contentUrl) {
        this.contentUrl = contentUrl;
    }

    public String getRedPacketUrl() {
        return redPacketUrl;
    }

    public void setRedPacketUrl(String redPacketUrl) {
        this.redPacketUrl = redPacketUrl;
    }

    public int getRedPacketVersion() {
        return redPacketVersion;
    }

    public void setRedPacketVersion(int redPacketVersion) {
        this.redPacketVersion = redPacketVersion;
    }

    public int getContentVersion() {
        return contentVersion;
    }

    public void setContentVersion(int contentVersion) {
        this.contentVersion = contentVersion;
    }

    @Override
    public String toString() {
        return "RedEnvelopeInitResult{" +
                "defaultDayIntegral=" + defaultDayIntegral +
                ", sendIntegral=" + sendIntegral +
                ", defaultPerIntegral=" + defaultPerIntegral +
                ", accountIntegral=" + accountIntegral +
                ", wishes=" + wishes +
                ", contentUrl='" + contentUrl + '\'' +
                ", redPacketUrl='" + redPacketUrl + '\'' +
                ", redPacketVersion=" + redPacketVersion +
                ", contentVersion=" + contentVersion +
                '}';
    }
}
