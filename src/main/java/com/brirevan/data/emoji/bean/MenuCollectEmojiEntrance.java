/*
 * Holds one collected emoji entrance for the menu, built from a database entrance record by
 * convertDb2Menu. That method copies display, package, jump, ordering and collection fields across
 * under this class's own names. Series id and the collect timestamp go into the inherited
 * DbCollectEmoji fields rather than into fields declared here. funSwitch is never set by the
 * converter, so converted entries start with it false until setFunSwitch is called.
 */
package com.brirevan.data.emoji.bean;

import com.brirevan.data.emoji.bean.db.DbCollectEmoji;
import com.brirevan.data.emoji.bean.db.DbCollectEmojiEntrance;

public class MenuCollectEmojiEntrance extends DbCollectEmoji {

    /**
     * Copied as-is from the database record's isCollected value, and left out of toString along
     * with activeStatus.
     */
    private int isCollected;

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

    public int getIsCollected() {
        return isCollected;
    }

    public void setIsCollected(int isCollected) {
        this.isCollected = isCollected;
    }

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

    @Override
    public String toString() {
        // Prints only the display, package and ordering fields. isCollected, activeStatus, series
        // id and collect timestamp are not included, so log output cannot confirm them.
        return "MenuCollectEmojiEntrance{" +
                "name='" + name + '\'' +
                ", iconUrl='" + iconUrl + '\'' +
                ", emojiPkgName='" + emojiPkgName + '\'' +
                ", pkgFileName='" + pkgFileName + '\'' +
                ", outsideEmojiType=" + outsideEmojiType +
                ", jumpAction=" + jumpAction +
                ", initState=" + initState +
                ", order=" + order +
                ", funSwitch=" + funSwitch +
                '}';
    }

    /**
     * Builds a fresh menu entry field by field, and the source must be non-null because its
     * getters are called directly. Several names differ between the two sides: cover becomes
     * iconUrl, showName becomes name, jumpType becomes jumpAction, type becomes outsideEmojiType,
     * orderSort becomes order and startAddTime becomes the collect timestamp.
     */
    public static MenuCollectEmojiEntrance convertDb2Menu(DbCollectEmojiEntrance dbCollectEmojiEntrance){
        MenuCollectEmojiEntrance emoji = new MenuCollectEmojiEntrance();
        emoji.setIconUrl(dbCollectEmojiEntrance.getCover());
        emoji.setName(dbCollectEmojiEntrance.getShowName());
        emoji.setEmojiPkgName(dbCollectEmojiEntrance.getPkgName());
        emoji.setPkgFileName(dbCollectEmojiEntrance.getPkgFileName());
        emoji.setJumpAction(dbCollectEmojiEntrance.getJumpType());
        emoji.setOutsideEmojiType(dbCollectEmojiEntrance.getType());
        emoji.setInitState(dbCollectEmojiEntrance.getInitState());
        emoji.setOrder(dbCollectEmojiEntrance.getOrderSort());
        // Stored through the inherited setter, so the add time is read back with the parent's
        // collect-timestamp getter, not from a field of this class.
        emoji.setCollectTimestamp(dbCollectEmojiEntrance.getStartAddTime());
        emoji.setActiveStatus(dbCollectEmojiEntrance.getActiveStatus());
        emoji.setIsCollected(dbCollectEmojiEntrance.getIsCollected());
        emoji.setSeriesId(dbCollectEmojiEntrance.getSeriesId());
        return emoji;
    }

}
