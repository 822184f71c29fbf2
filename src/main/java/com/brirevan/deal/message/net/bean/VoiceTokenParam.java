package com.brirevan.deal.message.net.bean;

/**
 * 获取语音上传token的入参
 */
public class VoiceTokenParam {

    private String appId;

    private String format;

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getFormat() {
        return format;
    }

    public void setFormat(String format) {
        this.format = format;
    }

    @Override
    public String toString() {
        return "VoiceTokenParam{" +
                "appId='" + appId + '\'' +
                ", format='" + format + '\'' +
                '}';
    }
}
