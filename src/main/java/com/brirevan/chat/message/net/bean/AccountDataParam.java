package com.brirevan.chat.message.net.bean;

public class AccountDataParam {

    private String accountId;
    private int type;

    public String getAccountId() {
        return accountId;
    }

    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

}
