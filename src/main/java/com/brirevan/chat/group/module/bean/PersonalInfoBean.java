package com.brirevan.chat.group.module.bean;

/**
 * The watch's own id and head icon path, read off the main thread for the member list.
 */
public class PersonalInfoBean {

    private String watchId;

    private String iconPath;

    public String getWatchId() {
        return watchId;
    }

    public void setWatchId(String watchId) {
        this.watchId = watchId;
    }

    public String getIconPath() {
        return iconPath;
    }

    public void setIconPath(String iconPath) {
        this.iconPath = iconPath;
    }
}
