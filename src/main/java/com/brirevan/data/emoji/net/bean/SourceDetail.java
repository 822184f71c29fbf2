package com.brirevan.data.emoji.net.bean;

/**
 * 表情来源
 */
public class SourceDetail {

    private int source;

    private String name;

    private String appLogoPath;

    public int getSource() {
        return source;
    }

    public void setSource(int source) {
        this.source = source;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAppLogoPath() {
        return appLogoPath;
    }
}
