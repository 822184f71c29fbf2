package com.brirevan.deal.message.net.bean;

import com.brirevan.msg.data.CloudFileResource;

/**
 * 语音上传token
 */
public class VoiceTokenVo {

    private String token;

    private CloudFileResource source;

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public CloudFileResource getSource() {
        return source;
    }

    public void setSource(CloudFileResource source) {
        this.source = source;
    }

    @Override
    public String toString() {
        return "VoiceTokenVo{" +
                "token='" + token + '\'' +
                ", source=" + source +
                '}';
    }
}
