package com.brirevan.deal.message.net.bean;

/**
 * 获取文件下载地址的入参
 */
public class FileUrlParam {

    private String key;

    private String type;

    public FileUrlParam(String key, String type) {
        this.key = key;
        this.type = type;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    @Override
    public String toString() {
        return "FileUrlParam{" +
                "key='" + key + '\'' +
                ", type='" + type + '\'' +
                '}';
    }
}
