package com.brirevan.data.emoji.net.bean;

/**
 * 查询表情商城
 */
public class ReqEmojiSoreParam {

    private String id;

    private int clientType;

    public ReqEmojiSoreParam(String id, int clientType) {
        this.id = id;
        this.clientType = clientType;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public int getClientType() {
        return clientType;
    }

    public void setClientType(int clientType) {
        this.clientType = clientType;
    }
}
