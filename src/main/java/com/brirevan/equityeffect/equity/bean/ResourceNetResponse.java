package com.brirevan.equityeffect.equity.bean;

/**
 * 特权资源：动效资源包的名称、下载地址与版本
 */
public class ResourceNetResponse {
    /** 1:入场动效资源 */
    private int id;
    private String dynamicName;
    private String dynamicUrl;
    private String dynamicVersion;

    public int getId() {
        return id;
    }

    public String getDynamicName() {
        return dynamicName;
    }

    public String getDynamicUrl() {
        return dynamicUrl;
    }

    public String getDynamicVersion() {
        return dynamicVersion;
    }

    @Override
    public String toString() {
        return "ResourceNetResponse{" +
                "id=" + id +
                ", dynamicName='" + dynamicName + '\'' +
                ", dynamicUrl='" + dynamicUrl + '\'' +
                ", dynamicVersion='" + dynamicVersion + '\'' +
                '}';
    }
}
