package com.brirevan.data.group.bean;

import android.graphics.drawable.GradientDrawable;

/**
 * 班级信息列表的一项
 */
public class ClassInfo {

    private GradientDrawable decorateColor;

    private String infoTitle;

    private String infoContent;

    public GradientDrawable getDecorateColor() {
        return decorateColor;
    }

    public void setDecorateColor(GradientDrawable decorateColor) {
        this.decorateColor = decorateColor;
    }

    public String getInfoTitle() {
        return infoTitle;
    }

    public void setInfoTitle(String infoTitle) {
        this.infoTitle = infoTitle;
    }

    public String getInfoContent() {
        return infoContent;
    }

    public void setInfoContent(String infoContent) {
        this.infoContent = infoContent;
    }
}
