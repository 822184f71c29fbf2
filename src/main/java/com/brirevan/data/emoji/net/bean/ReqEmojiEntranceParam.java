package com.brirevan.data.emoji.net.bean;

/**
 * 查询外部表情入口
 */
public class ReqEmojiEntranceParam {

    private String bindNumber;

    private int clientType;

    public String getBindNumber() {
        return bindNumber;
    }

    public void setBindNumber(String bindNumber) {
        this.bindNumber = bindNumber;
    }

    public int getClientType() {
        return clientType;
    }

    public void setClientType(int clientType) {
        this.clientType = clientType;
    }

    @Override
    public String toString() {
        return "ReqEmojiEntranceParam{" +
                "bindNumber='" + bindNumber + '\'' +
                ", clientType=" + clientType +
                '}';
    }
}
