/*
 * Holds an int result code, two page URL strings and an int version number for each page, set
 * through setters and read through getters. The same four URL and version fields, with the same
 * names and types, also appear on RedEnvelopeInitResult.
 */
package com.brirevan.chat.message.net.bean.redenvelope;

public class RedEnvelopeGrabResult {


    /**
     * result : 1
     * contentUrl : red packet content page URL
     * redPacketUrl : red packet style page URL
     * redPacketVersion : 1
     * contentVersion : 1
     */

    private int result;
    private String contentUrl;
    private String redPacketUrl;
    /**
     * Both versions are ints defaulting to 0, so an unset version reads as 0.
     */
    private int redPacketVersion;
    private int contentVersion;

    public int getResult() {
        return result;
    }

    public void setResult(int result) {
        this.result = result;
    }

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
        return "RedEnvelopeGrabResult{" +
                "result=" + result +
                ", contentUrl='" + contentUrl + '\'' +
                ", redPacketUrl='" + redPacketUrl + '\'' +
                ", redPacketVersion=" + redPacketVersion +
                ", contentVersion=" + contentVersion +
                '}';
    }
}
