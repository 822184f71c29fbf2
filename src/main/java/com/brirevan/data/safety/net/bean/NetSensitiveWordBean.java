package com.brirevan.data.safety.net.bean;

import java.util.List;

/**
 * 敏感词列表
 */
public class NetSensitiveWordBean {

    private String uuid;

    private List<String> selectWord;

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public List<String> getSelectWord() {
        return selectWord;
    }
}
