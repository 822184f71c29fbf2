/*
 * Carries the profile details of a reported user: avatar, nickname, original name, signature, a
 * photo path, and whether the portrait is the default one. Every field starts null or false and is
 * filled through setters.
 */
package com.brirevan.business.safety.report.bean;

public class ReportInfoBean {

    /**
     * A fixed string key exposed for other code; nothing in this class reads it.
     */
    public static final String DEFAULT_KEY = "default";

    private String avatar;

    private String nickname;

    private String originalName;

    private String signature;

    private String photoPath;

    private boolean defaultPortrait;

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getOriginalName() {
        return originalName;
    }

    public void setOriginalName(String originalName) {
        this.originalName = originalName;
    }

    public String getSignature() {
        return signature;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    public String getPhotoPath() {
        return photoPath;
    }

    public void setPhotoPath(String photoPath) {
        this.photoPath = photoPath;
    }

    public boolean isDefaultPortrait() {
        return defaultPortrait;
    }

    public void setDefaultPortrait(boolean defaultPortrait) {
        this.defaultPortrait = defaultPortrait;
    }

    /**
     * Lists all six fields, which helps when logging a bean.
     */
    @Override
    public String toString() {
        return "ReportInfoBean{" +
                "avatar='" + avatar + '\'' +
                ", nickname='" + nickname + '\'' +
                ", originalName='" + originalName + '\'' +
                ", signature='" + signature + '\'' +
                ", photoPath='" + photoPath + '\'' +
                ", defaultPortrait=" + defaultPortrait +
                '}';
    }
}
