package com.brirevan.share.model.bean;

import java.util.HashMap;

/**
 * 打开分享网页时交给ShareWebActivity的信息
 */
public class StartShareWebMsg {

    private String appName;
    private String desc;
    private String extInfo;
    private String packageName;
    private String transaction;
    private String url;
    private HashMap<String, String> args;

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

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setArgs(HashMap<String, String> args) {
        this.args = args;
    }
}
