/*
 * Describes one first-level menu item by resource ids for its title, icon and background, plus an
 * item type and an on/off switch, on top of the collected-emoji fields it inherits.
 */
package com.brirevan.data.emoji.bean;

import com.brirevan.data.emoji.bean.db.DbCollectEmoji;

/**
 * description:一级菜单
 *
 */
public class MenuEmoji extends DbCollectEmoji {
    private  int itemType;
    private int titleId;
    private int iconId;
    //背景图片 走resid
    private int backgroundBgId;

    private boolean funSwitch;

    /**
     * This is the only constructor, so every instance is created with all five values supplied,
     * and the setters can change them later.
     */
    public MenuEmoji(int itemType, int titleId, int iconId,int backgroundBgId, boolean funSwitch) {
        this.itemType = itemType;
        this.titleId = titleId;
        this.iconId = iconId;
        this.backgroundBgId = backgroundBgId;
        this.funSwitch = funSwitch;
    }

    public int getBackgroundBgId() {
        return backgroundBgId;
    }

    public void setBackgroundBgId(int backgroundBgId) {
        this.backgroundBgId = backgroundBgId;
    }

    public int getIconId() {
        return iconId;
    }

    public void setIconId(int iconId) {
        this.iconId = iconId;
    }

    public boolean isFunSwitch() {
        return funSwitch;
    }

    public void setFunSwitch(boolean funSwitch) {
        this.funSwitch = funSwitch;
    }

    public int getItemType() {
        return itemType;
    }

    public void setItemType(int tabType) {
        this.itemType = tabType;
    }

    public int getTitleId() {
        return titleId;
    }

    public void setTitleId(int title) {
        this.titleId = title;
    }
}
