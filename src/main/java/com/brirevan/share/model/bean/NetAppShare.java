package com.brirevan.share.model.bean;

/**
 * 服务器返回的应用分享配置
 */
public class NetAppShare {

    private String packageName;
    private String appKey;
    private int maxTimes;
    private long deadline;
    private int allow;

    public String getPackageName() {
        return packageName;
    }

    public String getAppKey() {
        return appKey;
    }

    public int getMaxTimes() {
        return maxTimes;
    }

    public long getDeadline() {
        return deadline;
    }

    public int getAllow() {
        return allow;
    }

    @Override
    public String toString() {
        return "NetAppShare{" +
                "packageName='" + packageName + '\'' +
                ", appKey='" + appKey + '\'' +
                ", maxTimes=" + maxTimes +
                ", deadline=" + deadline +
                ", allow=" + allow +
                '}';
    }
}
