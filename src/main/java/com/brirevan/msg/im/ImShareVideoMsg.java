package com.brirevan.msg.im;

/**
 * A shared video with the sending app's name, package and icon.
 */
public class ImShareVideoMsg extends ImVideoMsg {

    private String desc;

    private String appName;

    private String packageName;

    private String transaction;

    private byte[] icons;

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getTransaction() {
        return transaction;
    }

    public void setTransaction(String transaction) {
        this.transaction = transaction;
    }

    public byte[] getIcons() {
        return icons;
    }

    public void setIcons(byte[] icons) {
        this.icons = icons;
    }
}
