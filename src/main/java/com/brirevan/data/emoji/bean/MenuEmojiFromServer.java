/*
 * Carries one server-provided outside emoji group for the menu and converts it to and from a
 * DbOutsideEmoji database record. Reading from the database fills name from the record's showName,
 * while writing back stores name into the record's name field, so a round trip moves showName into
 * name. activeStatus is copied only in the read direction, and funSwitch is not part of either
 * conversion.
 */
package com.brirevan.data.emoji.bean;

import com.brirevan.data.emoji.bean.db.DbCollectEmoji;
import com.brirevan.data.emoji.bean.db.DbOutsideEmoji;

public class MenuEmojiFromServer extends DbCollectEmoji {

    /**
     * Filled only from the database record, because convertToDb does not write it back.
     */
    private int activeStatus;
    /** 分组名称 */
    private String name;
    /** 分组封面 */
    private String iconUrl;
    /** APP包名 */
    private String emojiPkgName;
    /** APP包名对应的文件名 */
    private String pkgFileName;

    private int outsideEmojiType;
    /**
     * 跳转动作
     */
    private int jumpAction;

    /**
     * 是否初始化
     */
    private int initState;

    /** 排序 */
    private int order;

    private boolean funSwitch;

    public int getActiveStatus() {
        return activeStatus;
    }

    public void setActiveStatus(int activeStatus) {
        this.activeStatus = activeStatus;
    }

    public boolean isFunSwitch() {
        return funSwitch;
    }

    public void setFunSwitch(boolean funSwitch) {
        this.funSwitch = funSwitch;
    }

    public int getOrder() {
        return order;
    }

    public void setOrder(int order) {
        this.order = order;
    }

    public int getInitState() {
        return initState;
    }

    public void setInitState(int initState) {
        this.initState = initState;
    }

    public String getEmojiPkgName() {
        return emojiPkgName;
    }

    public void setEmojiPkgName(String emojiPkgName) {
        this.emojiPkgName = emojiPkgName;
    }

    public String getPkgFileName() {
        return pkgFileName;
    }

    public void setPkgFileName(String pkgFileName) {
        this.pkgFileName = pkgFileName;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public int getJumpAction() {
        return jumpAction;
    }

    public void setJumpAction(int jumpAction) {
        this.jumpAction = jumpAction;
    }

    public int getOutsideEmojiType() {
        return outsideEmojiType;
    }

    public void setOutsideEmojiType(int outsideEmojiType) {
        this.outsideEmojiType = outsideEmojiType;
    }

    /**
     * Creates a fresh object from a non-null record, since its getters are called directly. The
     * record's iconUrl, pkgName, jumpType, type and order land in iconUrl, emojiPkgName,
     * jumpAction, outsideEmojiType and order. Inherited DbCollectEmoji fields such as the series
     * id are not touched here.
     */
    public static MenuEmojiFromServer convertDbOutsideEmojiToMenu(DbOutsideEmoji dbEmoji){
        MenuEmojiFromServer emoji = new MenuEmojiFromServer();
        emoji.setIconUrl(dbEmoji.getIconUrl());
        emoji.setName(dbEmoji.getShowName());
        emoji.setEmojiPkgName(dbEmoji.getPkgName());
        emoji.setPkgFileName(dbEmoji.getPkgFileName());
        emoji.setJumpAction(dbEmoji.getJumpType());
        emoji.setOutsideEmojiType(dbEmoji.getType());
        emoji.setInitState(dbEmoji.getInitState());
        emoji.setOrder(dbEmoji.getOrder());
        emoji.setActiveStatus(dbEmoji.getActiveStatus());
        return emoji;
    }

    /**
     * Builds a new record rather than updating an existing one, so record fields not set below
     * stay as a new DbOutsideEmoji has them. activeStatus and showName are among the fields not
     * written.
     */
    public static DbOutsideEmoji convertToDb(MenuEmojiFromServer emoji){
        DbOutsideEmoji dbOutsideEmoji = new DbOutsideEmoji();
        dbOutsideEmoji.setName(emoji.getName());
        dbOutsideEmoji.setIconUrl(emoji.getIconUrl());
        dbOutsideEmoji.setPkgName(emoji.getEmojiPkgName());
        dbOutsideEmoji.setPkgFileName(emoji.getPkgFileName());
        dbOutsideEmoji.setJumpType(emoji.getJumpAction());
        // type is read from outsideEmojiType.
        dbOutsideEmoji.setType(emoji.getOutsideEmojiType());
        dbOutsideEmoji.setInitState(emoji.getInitState());
        dbOutsideEmoji.setOrder(emoji.getOrder());
        return dbOutsideEmoji;
    }

    @Override
    public String toString() {
        // Omits order, activeStatus and funSwitch. type and jumpAction are quoted like strings
        // even though they are ints, so the output reads, for example, type='2'.
        return "MenuEmojiFromServer{" +
                "name='" + name + '\'' +
                ", iconUrl='" + iconUrl + '\'' +
                ", pkgName='" + emojiPkgName + '\'' +
                ", pkgFileName='" + pkgFileName + '\'' +
                ", type='" + outsideEmojiType + '\'' +
                ", jumpAction='" + jumpAction + '\'' +
                ", initState=" + initState +
                '}';
    }
}
