package com.brirevan.data.emoji.bean.db;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * description：外部表情入口数据
 */
@DatabaseTable(tableName = "outside_emoji")
public class DbOutsideEmoji {

    @DatabaseField(generatedId = true)
    private Integer id;

    /**
     * 系列id
     */
    @DatabaseField
    private int seriesId;

    /**
     * 表情包名称
     */
    @DatabaseField
    private String name;

    /**
     * 表情包显示的名字
     */
    @DatabaseField
    private String showName;

    /**
     * 图标地址
     */
    @DatabaseField
    private String iconUrl;

    /**
     * 表情包包名
     */
    @DatabaseField
    private String pkgName;

    /**
     * 表情包压缩文件名
     */
    @DatabaseField
    private String pkgFileName;

    /**
     * 跳转方式
     */
    @DatabaseField
    private int jumpType;

    /**
     * 表情类型
     */
    @DatabaseField
    private int type;

    /**
     * 初始化状态
     */
    @DatabaseField
    private Integer initState;

    /**
     * 排序号
     */
    @DatabaseField
    private int order;

    /**
     * 表情包唯一 ID
     */
    @DatabaseField
    private String uuid;

    /**
     * 资源地址
     */
    @DatabaseField
    private String resourceUrl;

    @DatabaseField
    private long createTime;

    @DatabaseField
    private long updateTime;

    @DatabaseField
    private int activeStatus;

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public int getSeriesId() {
        return seriesId;
    }

    public void setSeriesId(int seriesId) {
        this.seriesId = seriesId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getShowName() {
        return showName;
    }

    public void setShowName(String showName) {
        this.showName = showName;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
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

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public Integer getInitState() {
        return initState;
    }

    public void setInitState(Integer initState) {
        this.initState = initState;
    }

    public int getOrder() {
        return order;
    }

    public void setOrder(int order) {
        this.order = order;
    }

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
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

    public int getActiveStatus() {
        return activeStatus;
    }

    public void setActiveStatus(int activeStatus) {
        this.activeStatus = activeStatus;
    }

    @Override
    public String toString() {
        return "DbOutsideEmoji{" +
                "id=" + id +
                ", seriesId=" + seriesId +
                ", name='" + name + '\'' +
                ", showName='" + showName + '\'' +
                ", iconUrl='" + iconUrl + '\'' +
                ", pkgName='" + pkgName + '\'' +
                ", pkgFileName='" + pkgFileName + '\'' +
                ", jumpType=" + jumpType +
                ", type=" + type +
                ", initState=" + initState +
                ", order=" + order +
                ", uuid='" + uuid + '\'' +
                ", resourceUrl='" + resourceUrl + '\'' +
                ", createTime=" + createTime +
                ", updateTime=" + updateTime +
                ", activeStatus=" + activeStatus +
                '}';
    }
}
