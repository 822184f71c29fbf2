/*
 * Wraps a list of NoticeThemeBean; the getter returns the stored reference, which is null until
 * set.
 */
package com.brirevan.data.group.net.bean;

import java.util.List;

public class ThemeListBean {

    /**
     * DbGroupNoticeTheme
     */
    private List<NoticeThemeBean> themeList;

    public List<NoticeThemeBean> getThemeList() {
        return themeList;
    }

    public void setThemeList(List<NoticeThemeBean> themeList) {
        this.themeList = themeList;
    }
}
