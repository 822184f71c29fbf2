package com.brirevan.share.bean;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * 允许分享到微聊的应用，以包名为主键缓存服务器上的配置
 */
@DatabaseTable(tableName = "app_share")
public class DbAppShare {

    public static final String PACKAGE_NAME = "packageName";

    @DatabaseField(id = true)
    private String packageName;     //应用包名

    @DatabaseField
    private String appKey;          //应用key

    @DatabaseField
    private int maxTimes;           //每天最多分享次数

    @DatabaseField
    private int times;              //今天已分享次数

    @DatabaseField
    private long deadline;          //配置有效截止时间，过了要到服务器重新查询

    @DatabaseField
    private int allow;              //是否允许分享

    @DatabaseField
    private String token;           //分享token

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getAppKey() {
        return appKey;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    public int getMaxTimes() {
        return maxTimes;
    }

    public void setMaxTimes(int maxTimes) {
        this.maxTimes = maxTimes;
    }

    public int getTimes() {
        return times;
    }

    public void setTimes(int times) {
        this.times = times;
    }

    public long getDeadline() {
        return deadline;
    }

    public void setDeadline(long deadline) {
        this.deadline = deadline;
    }

    public int getAllow() {
        return allow;
    }

    public void setAllow(int allow) {
        this.allow = allow;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    @Override
    public String toString() {
        return "DbAppShare{" +
                "packageName='" + packageName + '\'' +
                ", appKey='" + appKey + '\'' +
                ", maxTimes=" + maxTimes +
                ", times=" + times +
                ", deadline=" + deadline +
                ", allow=" + allow +
                '}';
    }
}
