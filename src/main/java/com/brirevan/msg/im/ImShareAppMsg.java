package com.brirevan.msg.im;

/**
 * A shared app entry: the app that sent it and the package and activity it opens.
 */
public class ImShareAppMsg extends ImPhotoMsg {

    private String desc;

    private String appName;

    private String packageName;

    private String transaction;

    private byte[] icon;

    private String targetPackage;

    private String targetClass;

    private String extInfo;

    private String action;

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public void setTransaction(String transaction) {
        this.transaction = transaction;
    }

    public void setIcon(byte[] icon) {
        this.icon = icon;
    }

    public void setTargetPackage(String targetPackage) {
        this.targetPackage = targetPackage;
    }

    public void setTargetClass(String targetClass) {
        this.targetClass = targetClass;
    }

    public void setExtInfo(String extInfo) {
        this.extInfo = extInfo;
    }

    public void setAction(String action) {
        this.action = action;
    }
}
