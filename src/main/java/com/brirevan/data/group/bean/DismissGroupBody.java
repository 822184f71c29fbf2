package com.brirevan.data.group.bean;

/**
 * 解散群
 */
public class DismissGroupBody {

    private String watchId;

    private String dialogId;

    public String getWatchId() {
        return watchId;
    }

    public void setWatchId(String watchId) {
        this.watchId = watchId;
    }

    public String getDialogId() {
        return dialogId;
    }

    public void setDialogId(String dialogId) {
        this.dialogId = dialogId;
    }

    @Override
    public String toString() {
        return "DismissGroupBody{" +
                "watchId='" + watchId + '\'' +
                ", dialogId='" + dialogId + '\'' +
                '}';
    }
}
