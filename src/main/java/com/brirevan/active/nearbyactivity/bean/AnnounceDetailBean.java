package com.brirevan.active.nearbyactivity.bean;

/**
 * 活动详情里的一行：名称和内容
 */
public class AnnounceDetailBean {

    private String keyText;
    private String valueText;

    public String getKeyText() {
        return keyText;
    }

    public String getValueText() {
        return valueText;
    }

    @Override
    public String toString() {
        return "AnnounceDetailBean{" +
                "keyText='" + keyText + '\'' +
                ", valueText='" + valueText + '\'' +
                '}';
    }
}
