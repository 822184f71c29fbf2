package com.brirevan.data.group.bean;

/**
 * 解散群的IM消息
 */
public class ImDismissGroupMsg {

    private String dialogId;

    private long imDialogId;

    public String getDialogId() {
        return dialogId;
    }

    public void setDialogId(String dialogId) {
        this.dialogId = dialogId;
    }

    public long getImDialogId() {
        return imDialogId;
    }

    public void setImDialogId(long imDialogId) {
        this.imDialogId = imDialogId;
    }
}
