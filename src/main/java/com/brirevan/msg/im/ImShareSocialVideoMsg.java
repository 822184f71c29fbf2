package com.brirevan.msg.im;

/**
 * A video shared from a social video app.
 */
public class ImShareSocialVideoMsg extends ImVideoMsg {

    private String desc;

    private String appName;

    private String packageName;

    private String transaction;

    private byte[] icons;

    private String targetClass;

    private int sharePlatform;

    private int pubState;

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

    public String getTargetClass() {
        return targetClass;
    }

    public void setTargetClass(String targetClass) {
        this.targetClass = targetClass;
    }

    public int getSharePlatform() {
        return sharePlatform;
    }

    public void setSharePlatform(int sharePlatform) {
        this.sharePlatform = sharePlatform;
    }

    public int getPubState() {
        return pubState;
    }

    public void setPubState(int pubState) {
        this.pubState = pubState;
    }
}
