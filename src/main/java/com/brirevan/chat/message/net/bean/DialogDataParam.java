package com.brirevan.chat.message.net.bean;

public class DialogDataParam {

    private String dialogId;
    private int type;

    public String getDialogId() {
        return dialogId;
    }

    public void setDialogId(String dialogId) {
        this.dialogId = dialogId;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

}
