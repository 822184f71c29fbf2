package com.brirevan.basics.conversation.serve.bean;

/**
 * 按openId查询天才秀信息的请求体
 */
public class OpenIdReq {
    private String openId;

    public OpenIdReq(String openId) {
        this.openId = openId;
    }

    public String getOpenId() {
        return openId;
    }

    @Override
    public String toString() {
        return "OpenIdReq{" +
                "openId='" + openId + '\'' +
                '}';
    }
}
