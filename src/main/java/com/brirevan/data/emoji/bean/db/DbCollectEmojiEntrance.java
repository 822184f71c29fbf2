/*
 * Maps one emoji package entry to a row of the collect_emoji_entrance table through ORMLite. It
 * carries the same package listing fields as DbEmojiStoreBean (name, uuid, cover, price, shelf
 * state, sort order, resource URL, timestamps), plus activeStatus and initState. Unlike that
 * class, every field here is annotated, so all of it is stored. seriesId is a primitive int, so an
 * absent series reads back as 0 rather than null. The class has only accessors and a toString; any
 * rules about which values are valid live with its callers.
 */
package com.brirevan.data.emoji.bean.db;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * @desc:     收藏表情入口
 */
@DatabaseTable(tableName = "collect_emoji_entrance")
public class DbCollectEmojiEntrance {

    /**
     * Generated key, null until the row is created.
     */
    @DatabaseField(generatedId = true)
    private Integer id;

    /**
     * 表情包名称
     */
    @DatabaseField
    private String name;

    /**
     * 表情包唯一ID
     */
    @DatabaseField
    private String uuid;

    /**
     * 表情包显示的名字
     */
    @DatabaseField
    private String showName;

    /**
     * 表情包封面路径
     */
    @DatabaseField
    private String cover;

    /**
     * 收藏状态
     */
    @DatabaseField
    private int isCollected;

    @DatabaseField
    private int price;

    @DatabaseField
    private long startAddTime;

    /**
     * The explicit columnName equals the field name, so the column stays "pkgName" even if the
     * Java field is renamed.
     */
    @DatabaseField(columnName = "pkgName")
    private String pkgName;

    /**
     * Pinned the same way as pkgName: the column keeps the name "pkgFileName" whatever the field
     * is called.
     */
    @DatabaseField(columnName = "pkgFileName")
    private String pkgFileName;

    /**
     * Stored as an int flag rather than a boolean; this class defines no meaning for its values.
     */
    @DatabaseField
    private int isOnTheShelves;

    @DatabaseField
    private int jumpType;

    @DatabaseField
    private int type;

    @DatabaseField
    private int orderSort;

    @DatabaseField
    private String company;

    @DatabaseField
    private String activeScene;

    @DatabaseField
    private int collectorsSum;

    @DatabaseField
    private long shelfTime;

    @DatabaseField
    private int initState;

    /**
     * Printed under the label activeState in toString, so log output does not show the field's own
     * name.
     */
    @DatabaseField
    private int activeStatus;

    @DatabaseField
    private String resourceUrl;

    /**
     * 创建时间
     */
    @DatabaseField
    private long createTime;

    /**
     * 更新时间
     */
    @DatabaseField
    private long updateTime;

    /**
     * 系列id
     */
    @DatabaseField
    private int seriesId;

    public int getActiveStatus() {
        return activeStatus;
    }

    public void setActiveStatus(int activeStatus) {
        this.activeStatus = activeStatus;
    }

    /**
     * Returns 0 both for series 0 and for a row stored without a series, since the int field
     * cannot hold null.
     */
    public int getSeriesId() {
        return seriesId;
    }

    public void setSeriesId(int seriesId) {
        this.seriesId = seriesId;
    }

    public String getShowName() {
        return showName;
    }

    public void setShowName(String showName) {
        this.showName = showName;
    }

    public int getInitState() {
        return initState;
    }

    public void setInitState(int initState) {
        this.initState = initState;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPkgName() {
        return pkgName;
    }

    public void setPkgName(String pkgName) {
        this.pkgName = pkgName;
    }

    public String getPkgFileName() {
        return pkgFileName;
    }

    public void setPkgFileName(String pkgFileName) {
        this.pkgFileName = pkgFileName;
    }

    public int getJumpType() {
        return jumpType;
    }

    public void setJumpType(int jumpType) {
        this.jumpType = jumpType;
    }

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public String getCompany() {
        return company;
    }

    public void setCompany(String company) {
        this.company = company;
    }

    public String getResourceUrl() {
        return resourceUrl;
    }

    public void setResourceUrl(String resourceUrl) {
        this.resourceUrl = resourceUrl;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    public long getStartAddTime() {
        return startAddTime;
    }

    public void setStartAddTime(long startAddTime) {
        this.startAddTime = startAddTime;
    }

    public int getIsOnTheShelves() {
        return isOnTheShelves;
    }

    public void setIsOnTheShelves(int isOnTheShelves) {
        this.isOnTheShelves = isOnTheShelves;
    }

    public String getActiveScene() {
        return activeScene;
    }

    public void setActiveScene(String activeScene) {
        this.activeScene = activeScene;
    }

    public int getCollectorsSum() {
        return collectorsSum;
    }

    public void setCollectorsSum(int collectorsSum) {
        this.collectorsSum = collectorsSum;
    }

    public long getShelfTime() {
        return shelfTime;
    }

    public void setShelfTime(long shelfTime) {
        this.shelfTime = shelfTime;
    }

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    /**
     * Read and written as a raw int; this class defines no collected/not-collected constants.
     */
    public int getIsCollected() {
        return isCollected;
    }

    public void setIsCollected(int isCollected) {
        this.isCollected = isCollected;
    }

    public int getPrice() {
        return price;
    }

    public void setPrice(int price) {
        this.price = price;
    }

    public int getOrderSort() {
        return orderSort;
    }

    public void setOrderSort(int orderSort) {
        this.orderSort = orderSort;
    }

    @Override
    public String toString() {
        // Leaves out createTime, updateTime and seriesId, and labels activeStatus as activeState.
        return "DbCollectEmojiEntrance{" +
                "id=" + id +
                ", name='" + name + '\'' +
                ", uuid='" + uuid + '\'' +
                ", showName='" + showName + '\'' +
                ", cover='" + cover + '\'' +
                ", isCollected=" + isCollected +
                ", price=" + price +
                ", startAddTime=" + startAddTime +
                ", pkgName='" + pkgName + '\'' +
                ", pkgFileName='" + pkgFileName + '\'' +
                ", isOnTheShelves=" + isOnTheShelves +
                ", jumpType=" + jumpType +
                ", type=" + type +
                ", orderSort=" + orderSort +
                ", company='" + company + '\'' +
                ", collectorsSum=" + collectorsSum +
                ", initState=" + initState +
                ", activeState=" + activeStatus +
                ", resourceUrl='" + resourceUrl + '\'' +
                '}';
    }
}
