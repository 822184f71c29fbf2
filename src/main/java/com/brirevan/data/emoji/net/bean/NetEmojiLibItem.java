/*
 * Holds one emoji entry from the network. It has download paths for the app, the thumbnail and the
 * watch, the emoji package code, a source number, a description, a business id and a favorite
 * flag. Apart from toString, it has only plain getters and setters.
 */
package com.brirevan.data.emoji.net.bean;

/**
 * 表情网络bean对象
 */
public class NetEmojiLibItem {

    private String appPath;//app的下载路径
    private String thumPath;//缩略图的下载路径
    private String watchPath;//watch的下载路径
    private String ecode;// 完整的表情包编码
    /**
     * Kept as a raw int; no source values are defined in this class.
     */
    private int source;//来源
    private String describtion;
    /**
     * Boxed Integer, so an absent pid stays null instead of becoming 0. Unboxing it without a null
     * check can throw.
     */
    private Integer pid; // 业务ID
    /**
     * Read through isFavoriteEmoji and written through setFavoriteEmoji. It is left out of
     * toString, so logged entries do not show it.
     */
    private boolean isFavoriteEmoji;

    public boolean isFavoriteEmoji() {
        return isFavoriteEmoji;
    }

    public void setFavoriteEmoji(boolean favoriteEmoji) {
        isFavoriteEmoji = favoriteEmoji;
    }

    public String getAppPath() {
        return appPath;
    }

    public void setAppPath(String appPath) {
        this.appPath = appPath;
    }

    public String getThumPath() {
        return thumPath;
    }

    public void setThumPath(String thumPath) {
        this.thumPath = thumPath;
    }

    public String getWatchPath() {
        return watchPath;
    }

    public void setWatchPath(String watchPath) {
        this.watchPath = watchPath;
    }

    public String getEcode() {
        return ecode;
    }

    public void setEcode(String ecode) {
        this.ecode = ecode;
    }

    public int getSource() {
        return source;
    }

    public void setSource(int source) {
        this.source = source;
    }

    public String getDescribtion() {
        return describtion;
    }

    public void setDescribtion(String describtion) {
        this.describtion = describtion;
    }

    public Integer getPid() {
        return pid;
    }

    public void setPid(Integer pid) {
        this.pid = pid;
    }

    @Override
    public String toString() {
        return "NetEmojiLibItem{" +
                "appPath='" + appPath + '\'' +
                ", thumPath='" + thumPath + '\'' +
                ", watchPath='" + watchPath + '\'' +
                ", ecode='" + ecode + '\'' +
                ", source=" + source +
                ", describtion='" + describtion + '\'' +
                ", pid=" + pid +
                '}';
    }


}
