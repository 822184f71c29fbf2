package com.brirevan.emoji.module.dynamicvisual.net.bean;

/**
 * Request body of getUserStock.
 */
public class RequestUserVisualBean {
    private String openId;          //用户openId

    public String getOpenId() {
        return openId;
    }

    public void setOpenId(String openId) {
        this.openId = openId;
    }
}
