package com.brirevan.data.group.net.bean;

/**
 * 公告主题
 */
public class NoticeThemeBean {

    private int themeId;

    private String themeName;

    private String icon;

    private String iconGrey;

    private String updateTime;

    public int getThemeId() {
        return themeId;
    }

    public void setThemeId(int themeId) {
        this.themeId = themeId;
    }

    public String getThemeName() {
        return themeName;
    }

    public void setThemeName(String themeName) {
        this.themeName = themeName;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getIconGrey() {
        return iconGrey;
    }

    public void setIconGrey(String iconGrey) {
        this.iconGrey = iconGrey;
    }

    public String getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }
}
