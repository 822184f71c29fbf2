package com.brirevan.active.nearbyactivity.net.bean;

/**
 * 获取语音下载地址的请求
 */
public class VoiceDownRequest {

    /** 语音的key */
    private String key;
    /** 请求类型 */
    private int type;

    public void setKey(String key) {
        this.key = key;
    }

    public void setType(int type) {
        this.type = type;
    }

    @Override
    public String toString() {
        return "VoiceDownRequest{" +
                "key='" + key + '\'' +
                ", type=" + type +
                '}';
    }
}
