/*
 * Holds one emoji as received from the network: its image url, code, a default description plus
 * per-language descriptions, and format and type integers. toDbChatEmoji turns it into a
 * DbChatEmoji for storage under a given series name. It copies most fields but fixes the show type
 * and status at zero.
 */
package com.brirevan.data.emoji.bean;

/**
 * description:单个表情
 *
 */
public class NetEmoji {

    private String url;
    private String desc;
    /** 英语 */
    private String descEn;
    /** 泰语 */
    private String descThai;
    /** 繁体中文 香港 */
    private String descHK;
    /** 印尼语 */
    private String descINA;
    /** 马来语言 */
    private String descMY;
    /** 繁体中文 台湾 */
    private String descTW;
    private String code;
    private int deviceFormat;
    private int watchFormat;
    /**
     * Never copied into the stored record, because toDbChatEmoji always writes 0 as the show type
     * instead of this value.
     */
    private int showType;
    private int extendType;


    public void setUrl(String url) {
        this.url = url;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getUrl() {
        return url;
    }

    public String getDesc() {
        return desc;
    }

    public String getCode() {
        return code;
    }

    public String getDescHK() {
        return descHK;
    }

    public void setDescHK(String descHK) {
        this.descHK = descHK;
    }


    public String getDescEn() {
        return descEn;
    }

    public void setDescEn(String descEn) {
        this.descEn = descEn;
    }

    public String getDescThai() {
        return descThai;
    }

    public void setDescThai(String descThai) {
        this.descThai = descThai;
    }

    public String getDescINA() {
        return descINA;
    }

    public void setDescINA(String descINA) {
        this.descINA = descINA;
    }

    public String getDescMY() {
        return descMY;
    }

    public void setDescMY(String descMY) {
        this.descMY = descMY;
    }

    public String getDescTW() {
        return descTW;
    }

    public void setDescTW(String descTW) {
        this.descTW = descTW;
    }

    public int getDeviceFormat() {
        return deviceFormat;
    }

    public void setDeviceFormat(int deviceFormat) {
        this.deviceFormat = deviceFormat;
    }

    public int getWatchFormat() {
        return watchFormat;
    }

    public void setWatchFormat(int watchFormat) {
        this.watchFormat = watchFormat;
    }

    public int getShowType() {
        return showType;
    }

    public void setShowType(int showType) {
        this.showType = showType;
    }

    public int getExtendType() {
        return extendType;
    }

    public void setExtendType(int extendType) {
        this.extendType = extendType;
    }

    @Override
    public String toString() {
        // Lists only desc and descThai among the descriptions, so the English, Hong Kong,
        // Indonesian, Malay and Taiwan texts are not printed.
        return "NetEmoji{" +
                "url='" + url + '\'' +
                ", desc='" + desc + '\'' +
                ", descThai='" + descThai + '\'' +
                ", code='" + code + '\'' +
                ", deviceFormat=" + deviceFormat +
                ", watchFormat=" + watchFormat +
                ", showType=" + showType +
                ", extendType=" + extendType +
                '}';
    }

    /**
     * The seriseName argument becomes the record's pkgName, so every emoji converted with the same
     * name shares one package value. All seven description fields, the url, the code, both format
     * values and extendType are copied from this object as they are, nulls included.
     */
    public DbChatEmoji toDbChatEmoji(String seriseName) {
        DbChatEmoji dbEmoji = new DbChatEmoji();
        dbEmoji.setPkgName(seriseName);
        dbEmoji.setCode(this.getCode());
        dbEmoji.setDesc(this.getDesc());
        dbEmoji.setDescEn(this.getDescEn());
        dbEmoji.setDescHK(this.getDescHK());
        dbEmoji.setDescINA(this.getDescINA());
        dbEmoji.setDescThai(this.getDescThai());
        dbEmoji.setDescMY(this.getDescMY());
        dbEmoji.setDescTW(this.getDescTW());
        dbEmoji.setUrl(this.getUrl());
        // Both values are set to 0 regardless of this emoji's own showType, so a freshly converted
        // record always starts with show type and status 0.
        dbEmoji.setShowType(0);
        dbEmoji.setStatus(0);
        dbEmoji.setDeviceFormat(this.getDeviceFormat());
        dbEmoji.setWatchFormat(this.getWatchFormat());
        dbEmoji.setExtendType(this.getExtendType());
        return dbEmoji;
    }
}
