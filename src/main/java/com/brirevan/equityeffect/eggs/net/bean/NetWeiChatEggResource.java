package com.brirevan.equityeffect.eggs.net.bean;

import com.google.gson.annotations.SerializedName;

/**
 * 彩蛋资源：动画资源的下载地址与版本
 */
public class NetWeiChatEggResource {
    @SerializedName("id")
    private Integer id;

    @SerializedName("watchUrl")
    private String watchUrl;

    @SerializedName("appversion")
    private String appversion;

    public Integer getId() {
        return id;
    }

    public String getWatchUrl() {
        return watchUrl;
    }

    public String getAppversion() {
        return appversion;
    }

    @Override
    public String toString() {
        return "NetWeiChatEggResource{" +
                "id=" + id +
                ", watchUrl='" + watchUrl + '\'' +
                ", appversion='" + appversion + '\'' +
                '}';
    }
}
