package com.brirevan.active.nearbyactivity.bean;

/**
 * 公告入口的标题和图标
 */
public class AnnouncementBean {

    private String title;
    private String iconUrl;

    public String getTitle() {
        return title;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    @Override
    public String toString() {
        return "AnnouncementBean{" +
                "title='" + title + '\'' +
                ", iconUrl='" + iconUrl + '\'' +
                '}';
    }
}
