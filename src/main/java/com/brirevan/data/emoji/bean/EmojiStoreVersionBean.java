/*
 * Pairs an emoji-store version string with a flag for showing a red-dot badge, with plain
 * accessors and a toString for logging.
 */
package com.brirevan.data.emoji.bean;

/**
 * 表情商店版本bean
 */

public class EmojiStoreVersionBean {

    /**
     * 版本号
     */
    private String version;
    /**
     * 是否显示小红点
     */
    private boolean showRedPoint;

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public boolean isShowRedPoint() {
        return showRedPoint;
    }

    public void setShowRedPoint(boolean showRedPoint) {
        this.showRedPoint = showRedPoint;
    }

    @Override
    public String toString() {
        return "EmojiStoreVersionBean{" +
                "version='" + version + '\'' +
                ", showRedPoint=" + showRedPoint +
                '}';
    }
}
