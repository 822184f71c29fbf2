package com.brirevan.share.model.bean;

/**
 * 打开分享应用时广播给启动器的信息
 */
public class StartShareAppMsg {

    private String action;
    private String appName;
    private String desc;
    private String extInfo;
    private String packageName;
    private String transaction;
    private String targetClass;
    private String targetPackage;

    public void setAction(String action) {
        this.action = action;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setExtInfo(String extInfo) {
        this.extInfo = extInfo;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public void setTransaction(String transaction) {
        this.transaction = transaction;
    }

    public void setTargetClass(String targetClass) {
        this.targetClass = targetClass;
    }

    public void setTargetPackage(String targetPackage) {
        this.targetPackage = targetPackage;
    }
}
