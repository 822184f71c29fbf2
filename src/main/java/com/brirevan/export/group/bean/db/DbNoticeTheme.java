package com.brirevan.export.group.bean.db;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * ORMLite maps this class to the db_notice_theme table: the themes a group notice can be shown in.
 */
@DatabaseTable(tableName = DbNoticeTheme.NOTICE_THEME)
public class DbNoticeTheme {
    public static final String NOTICE_THEME = "db_notice_theme";

    /**
     * The theme id is the row key, so a theme from the server updates its stored row.
     */
    @DatabaseField(id = true)  // 主题ID
    private int themeId;

    @DatabaseField  // 主题名称
    private String themeName;

    @DatabaseField  // 主题图标
    private String icon;

    @DatabaseField  // 主题置灰图标
    private String iconGrey;

    @DatabaseField  // 更新时间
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

    @Override
    public String toString() {
        return "DbNoticeTheme{" +
                "themeId=" + themeId +
                ", themeName='" + themeName + '\'' +
                ", icon='" + icon + '\'' +
                ", iconGrey='" + iconGrey + '\'' +
                ", updateTime='" + updateTime + '\'' +
                '}';
    }
}
