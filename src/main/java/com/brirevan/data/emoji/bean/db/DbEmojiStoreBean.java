/*
 * Maps one entry of the emoji package store to a row of the db_emoji_store_bean table through
 * ORMLite. It holds the package's listing data (name, uuid, cover, price, shelf state, sort order,
 * series, resource URL, timestamps) plus two fields for a download in progress. downloadState and
 * progress have no @DatabaseField, so they live only in memory: an instance loaded from the table
 * starts at 0 and 0.0 until a caller updates them. seriesId is a nullable Integer, unlike the int
 * seriesId in DbCollectEmojiEntrance.
 */
package com.brirevan.data.emoji.bean.db;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * description：表情包商店数据
 */
@DatabaseTable(tableName = "db_emoji_store_bean")
public class DbEmojiStoreBean {

    /**
     * 表情包 id
     */
    @DatabaseField(generatedId = true)
    private Integer id;

    /**
     * 表情包名称
     */
    @DatabaseField
    private String name;

    /**
     * 表情包唯一 ID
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
     * 表情收藏状态
     */
    @DatabaseField
    private int isCollected;

    /**
     * 下载状态
     */
    private int downloadState;

    /**
     * 进度
     */
    private double progress;

    /**
     * Not persisted, so saving and reloading an instance loses the download state, which reads
     * back as 0.
     */
    public int getDownloadState() {
        return downloadState;
    }

    public void setDownloadState(int downloadState) {
        this.downloadState = downloadState;
    }

    /**
     * In-memory only like downloadState; this class does not fix the scale of the value (fraction
     * or percent).
     */
    public double getProgress() {
        return progress;
    }

    public void setProgress(double progress) {
        this.progress = progress;
    }

    @DatabaseField
    private int price;

    @DatabaseField
    private long startAddTime;

    /**
     * The explicit columnName keeps the column "pkgName" even if the field is renamed.
     */
    @DatabaseField(columnName = "pkgName")
    private String pkgName;

    /**
     * Pinned like pkgName, so the column stays "pkgFileName".
     */
    @DatabaseField(columnName = "pkgFileName")
    private String pkgFileName;

    /**
     * An int flag with no constants defined here; callers decide what each value means.
     */
    @DatabaseField
    private int isOnTheShelves;

    @DatabaseField
    private int jumpType;

    /**
     * Unconstrained int; no set of type codes is defined in this class.
     */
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

    /**
     * 表情包的 seriesId 可以空
     */
    @DatabaseField
    private Integer seriesId;
    /**
     * 下载地址
     */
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
     * id is a generated key, null until the row is inserted.
     */
    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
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

    /**
     * May return null because the column is nullable; unboxing it into an int throws
     * NullPointerException.
     */
    public Integer getSeriesId() {
        return seriesId;
    }

    /**
     * Accepts null, which stores a package with no series.
     */
    public void setSeriesId(Integer seriesId) {
        this.seriesId = seriesId;
    }

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    /**
     * The raw collected flag; this class defines no values for it.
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

    public String getShowName() {
        return showName;
    }

    public void setShowName(String showName) {
        this.showName = showName;
    }

    @Override
    public String toString() {
        // Starts with seriesId rather than id and shows downloadState, but leaves out id,
        // progress, jumpType, type, orderSort, company, collectorsSum, shelfTime, createTime and
        // updateTime.
        return "DbEmojiStoreBean{" +
                "seriesId=" + seriesId +
                ", uuid='" + uuid + '\'' +
                ", name='" + name + '\'' +
                ", showName='" + showName + '\'' +
                ", cover='" + cover + '\'' +
                ", isCollected=" + isCollected +
                ", price=" + price +
                ", startAddTime=" + startAddTime +
                ", pkgName='" + pkgName + '\'' +
                ", pkgFileName='" + pkgFileName + '\'' +
                ", isOnTheShelves=" + isOnTheShelves +
                ", activeScene='" + activeScene + '\'' +
                ", resourceUrl='" + resourceUrl + '\'' +
                ", downloadState=" + downloadState +
                '}';
    }
}
