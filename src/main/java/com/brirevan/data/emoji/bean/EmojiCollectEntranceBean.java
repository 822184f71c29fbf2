/*
 * Represents an emoji entry shown as a collected item, adding series, collection, jump, ordering
 * and pricing fields to EmojiBean, and converts between this bean, the store bean and the
 * DbCollectEmojiEntrance database record. Both converters into the record fix jumpType at 2, so
 * every stored entry opens its package; the store-bean path also marks the record collected.
 * Reading a record back with convert2CollectedEmoji restores only the shared descriptive fields,
 * which leaves jumpType, isCollected, initState and the pricing fields at their Java defaults.
 */
package com.brirevan.data.emoji.bean;

import com.brirevan.data.emoji.bean.db.DbCollectEmojiEntrance;

/**
 * 收藏或者设备端不生成使用得到显示入口bean
 */
public class EmojiCollectEntranceBean extends EmojiBean {

    /**
     * Int collected flag; the store-bean converter writes 1 into the record to mean collected.
     */
    private int isCollected;
    /**
     * 跳转类型 0 ：点击跳转到系列 2 :点击跳转到包
     */
    private int jumpType;

    /**
     * 系列id
     */
    private int seriesId;
    /**
     * 初始状态
     */
    private int initState;
    /**
     * 客户端类型
     */
    private int clientType;
    /**
     * 表情包价格
     */
    private int price;
    /**
     * 公司名
     */
    private String company;
    /**
     * 排序号
     */
    private int orderSort;
    /**
     * 描述
     */
    private String description;

    public int getIsCollected() {
        return isCollected;
    }

    public void setIsCollected(int isCollected) {
        this.isCollected = isCollected;
    }

    public int getJumpType() {
        return jumpType;
    }

    public void setJumpType(int jumpType) {
        this.jumpType = jumpType;
    }

    public int getInitState() {
        return initState;
    }

    public void setInitState(int initState) {
        this.initState = initState;
    }

    public int getSeriesId() {
        return seriesId;
    }

    public void setSeriesId(int seriesId) {
        this.seriesId = seriesId;
    }

    public int getClientType() {
        return clientType;
    }

    public void setClientType(int clientType) {
        this.clientType = clientType;
    }

    public int getPrice() {
        return price;
    }

    public void setPrice(int price) {
        this.price = price;
    }

    public String getCompany() {
        return company;
    }

    public void setCompany(String company) {
        this.company = company;
    }

    public int getOrderSort() {
        return orderSort;
    }

    public void setOrderSort(int orderSort) {
        this.orderSort = orderSort;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    @Override
    public String toString() {
        // Log text lists only part of the state: jumpType, isCollected and clientType are left
        // out.
        return "EmojiCollectEntranceBean{" +
                "seriesId=" + seriesId +
                ", uuid=" + getUuid() +
                ", name=" + getName() +
                ", showName=" + getShowName() +
                ", price=" + price +
                ", company='" + company + '\'' +
                ", orderSort=" + orderSort +
                ", description='" + description + '\'' +
                ", initState=" + initState +
                '}';
    }

    /**
     * 转换成收藏入口数据库字段
     * @param emojiCollectEntranceBean
     */
    public static DbCollectEmojiEntrance convert2DbCollectEmojiEntrance(EmojiCollectEntranceBean emojiCollectEntranceBean) {
        // Builds a new record on each call and copies fields one by one; price, company,
        // description and clientType are not carried over.
        DbCollectEmojiEntrance dbCollectEmojiEntrance = new DbCollectEmojiEntrance();

        dbCollectEmojiEntrance.setSeriesId(emojiCollectEntranceBean.getSeriesId());
        dbCollectEmojiEntrance.setName(emojiCollectEntranceBean.getName());
        // Uses the one-argument getShowName overload, with the bean itself as the argument, unlike
        // toString, which calls the no-argument form.
        dbCollectEmojiEntrance.setShowName(emojiCollectEntranceBean.getShowName(emojiCollectEntranceBean));
        dbCollectEmojiEntrance.setCover(emojiCollectEntranceBean.getCover());
        dbCollectEmojiEntrance.setPkgName(emojiCollectEntranceBean.getPackageName());
        dbCollectEmojiEntrance.setPkgFileName(emojiCollectEntranceBean.getZipName());
        //强制点击跳转到包
        dbCollectEmojiEntrance.setJumpType(2);
        dbCollectEmojiEntrance.setType(emojiCollectEntranceBean.getType());

        dbCollectEmojiEntrance.setOrderSort(emojiCollectEntranceBean.getOrderSort());
        dbCollectEmojiEntrance.setUuid(emojiCollectEntranceBean.getUuid());
        dbCollectEmojiEntrance.setResourceUrl(emojiCollectEntranceBean.getResourceUrl());
        dbCollectEmojiEntrance.setCreateTime(emojiCollectEntranceBean.getCreateTime());
        dbCollectEmojiEntrance.setUpdateTime(emojiCollectEntranceBean.getUpdateTime());
        // Unlike the store-bean overload, this copies the bean's own collected flag and initState
        // instead of forcing them.
        dbCollectEmojiEntrance.setIsCollected(emojiCollectEntranceBean.getIsCollected());
        dbCollectEmojiEntrance.setActiveStatus(emojiCollectEntranceBean.getActiveStatus());

        dbCollectEmojiEntrance.setInitState(emojiCollectEntranceBean.getInitState());
        return dbCollectEmojiEntrance;
    }

    /**
     * 转换成收藏入口数据库字段
     * @param emojiStoreBean
     */
    public static DbCollectEmojiEntrance convert2DbCollectEmojiEntrance(EmojiStoreBean emojiStoreBean) {
        // Store items have no initState here, so the record's initState keeps its default; the
        // store bean's own isCollected is ignored in favour of the fixed 1 below.
        DbCollectEmojiEntrance dbCollectEmojiEntrance = new DbCollectEmojiEntrance();

        dbCollectEmojiEntrance.setSeriesId(emojiStoreBean.getSeriesId());
        dbCollectEmojiEntrance.setName(emojiStoreBean.getName());
        dbCollectEmojiEntrance.setShowName(emojiStoreBean.getShowName(emojiStoreBean));
        dbCollectEmojiEntrance.setCover(emojiStoreBean.getCover());
        dbCollectEmojiEntrance.setPkgName(emojiStoreBean.getPackageName());
        dbCollectEmojiEntrance.setPkgFileName(emojiStoreBean.getZipName());
        //强制点击跳转到包
        dbCollectEmojiEntrance.setJumpType(2);
        dbCollectEmojiEntrance.setType(emojiStoreBean.getType());

        dbCollectEmojiEntrance.setOrderSort(emojiStoreBean.getOrderSort());
        dbCollectEmojiEntrance.setUuid(emojiStoreBean.getUuid());
        dbCollectEmojiEntrance.setResourceUrl(emojiStoreBean.getResourceUrl());
        dbCollectEmojiEntrance.setCreateTime(emojiStoreBean.getCreateTime());
        dbCollectEmojiEntrance.setUpdateTime(emojiStoreBean.getUpdateTime());
        dbCollectEmojiEntrance.setActiveStatus(emojiStoreBean.getActiveStatus());
        //是否收藏状态
        dbCollectEmojiEntrance.setIsCollected(1);
        return dbCollectEmojiEntrance;
    }



    /**
     * 数据库信息转换为已收藏的emoji
     * @param emojiBean dbCollectEmoji
     */
    public static EmojiCollectEntranceBean convert2CollectedEmoji(DbCollectEmojiEntrance emojiBean) {
        // Reverse mapping used when loading from the database: pkgName becomes packageName and
        // pkgFileName becomes zipName. jumpType, isCollected and initState are not read, so a
        // record stored with isCollected 1 comes back as a bean with isCollected 0.
        EmojiCollectEntranceBean emojiCollectedBean = new EmojiCollectEntranceBean();
        emojiCollectedBean.setUuid(emojiBean.getUuid());
        emojiCollectedBean.setSeriesId(emojiBean.getSeriesId());
        emojiCollectedBean.setShowName(emojiBean.getShowName());
        emojiCollectedBean.setName(emojiBean.getName());
        emojiCollectedBean.setCover(emojiBean.getCover());
        emojiCollectedBean.setPackageName(emojiBean.getPkgName());
        emojiCollectedBean.setZipName(emojiBean.getPkgFileName());
        emojiCollectedBean.setOrderSort(emojiBean.getOrderSort());
        emojiCollectedBean.setType(emojiBean.getType());
        emojiCollectedBean.setResourceUrl(emojiBean.getResourceUrl());
        emojiCollectedBean.setCreateTime(emojiBean.getCreateTime());
        emojiCollectedBean.setUpdateTime(emojiBean.getUpdateTime());
        emojiCollectedBean.setActiveStatus(emojiBean.getActiveStatus());
        return emojiCollectedBean;
    }



}
