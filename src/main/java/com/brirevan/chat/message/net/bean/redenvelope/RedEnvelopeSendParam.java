package com.brirevan.chat.message.net.bean.redenvelope;

public class RedEnvelopeSendParam {

    private String watchId;
    private String dialogId;
    private String receiveId;
    private int type;
    private int count;
    private int integral;
    private String wish;
    private String code;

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

    public String getReceiveId() {
        return receiveId;
    }

    public void setReceiveId(String receiveId) {
        this.receiveId = receiveId;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public int getIntegral() {
        return integral;
    }

    public void setIntegral(int integral) {
        this.integral = integral;
    }

    public String getWish() {
        return wish;
    }

    public void setWish(String wish) {
        this.wish = wish;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    @Override
    public String toString() {
        return "RedEnvelopeSendParam{" +
                "watchId='" + watchId + '\'' +
                ", dialogId='" + dialogId + '\'' +
                ", receiveId='" + receiveId + '\'' +
                ", type=" + type +
                ", count=" + count +
                ", integral=" + integral +
                ", wish='" + wish + '\'' +
                ", code='" + code + '\'' +
                '}';
    }

}
