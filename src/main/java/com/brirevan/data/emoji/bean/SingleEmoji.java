package com.brirevan.data.emoji.bean;

/**
 * 系列表情中的单个表情
 */
public class SingleEmoji {

    private String name;

    private String code;

    private String preEmojiUrl;

    private String baseUrl;

    private String pkgName;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getPreEmojiUrl() {
        return preEmojiUrl;
    }

    public void setPreEmojiUrl(String preEmojiUrl) {
        this.preEmojiUrl = preEmojiUrl;
    }

    public String getBaseUrl() {
        return baseUrl;
    }

    public void setBaseUrl(String baseUrl) {
        this.baseUrl = baseUrl;
    }

    public String getPkgName() {
        return pkgName;
    }

    public void setPkgName(String pkgName) {
        this.pkgName = pkgName;
    }

    @Override
    public String toString() {
        return "SingleEmoji{" +
                "name='" + name + '\'' +
                ", code='" + code + '\'' +
                ", preEmojiUrl='" + preEmojiUrl + '\'' +
                ", baseUrl='" + baseUrl + '\'' +
                ", pkgName='" + pkgName + '\'' +
                '}';
    }
}
