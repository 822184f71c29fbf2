package com.brirevan.msg.im;

import java.util.HashMap;

/**
 * A shared web page with the sending app's name, package and icon.
 */
public class ImShareWebMsg extends ImPhotoMsg {

    private String desc;

    private String appName;

    private String packageName;

    private String transaction;

    private byte[] icon;

    private String url;

    private String extInfo;

    private HashMap<String, String> args;

    private int businessType;

    private boolean shareable;

    private int rtosSupport;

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

    public byte[] getIcon() {
        return icon;
    }

    public void setIcon(byte[] icon) {
        this.icon = icon;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getExtInfo() {
        return extInfo;
    }

    public void setExtInfo(String extInfo) {
        this.extInfo = extInfo;
    }

    public HashMap<String, String> getArgs() {
        return args;
    }

    public void setArgs(HashMap<String, String> args) {
        this.args = args;
    }

    public int getBusinessType() {
        return businessType;
    }

    public void setBusinessType(int businessType) {
        this.businessType = businessType;
    }

    public boolean getShareable() {
        return shareable;
    }

    public void setShareable(boolean shareable) {
        this.shareable = shareable;
    }

    public int getRtosSupport() {
        return rtosSupport;
    }

    public void setRtosSupport(int rtosSupport) {
        this.rtosSupport = rtosSupport;
    }
}
