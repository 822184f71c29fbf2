/*
 * Carries one item of the emoji store list, adding series, client type, price, sort order,
 * collector count, description and collected flag to EmojiBean. Two static converters move it to
 * and from the DbEmojiStoreBean record so the list can be saved in the database and rebuilt from
 * it. The downward path forces jumpType 2 and the upward path ignores jumpType. Neither converter
 * stores clientType or description, so both are lost after a database round trip.
 */
package com.brirevan.data.emoji.bean;

import com.brirevan.data.emoji.bean.db.DbEmojiStoreBean;

/**
 * 表情包商城列表数据
 */

public class EmojiStoreBean extends EmojiBean {

    // 系列id
    private int seriesId;
    // 客户端类型
    private int clientType;
    // 表情包价格
    private int price;
    // 排序号
    private int orderSort;
    // 收藏数量
    private int collectorsSum;
    // 描述
    private String description;
    // 是否收藏
    private int isCollected;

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

    public int getOrderSort() {
        return orderSort;
    }

    public void setOrderSort(int orderSort) {
        this.orderSort = orderSort;
    }

    public int getCollectorsSum() {
        return collectorsSum;
    }

    public void setCollectorsSum(int collectorsSum) {
        this.collectorsSum = collectorsSum;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public int getIsCollected() {
        return isCollected;
    }

    public void setIsCollected(int isCollected) {
        this.isCollected = isCollected;
    }

    @Override
    public String toString() {
        // Reads showName through the no-argument getter, whereas the converters use the
        // one-argument form.
        return "EmojiStoreBean{" +
                "seriesId=" + seriesId +
                ", name=" + getName() +
                ", uuid=" + getUuid() +
                ", showName=" + getShowName() +
                ", clientType=" + clientType +
                ", price=" + price +
                ", orderSort=" + orderSort +
                ", collectorsSum=" + collectorsSum +
                ", description='" + description + '\'' +
                ", isCollected=" + isCollected +
                ", activeState=" + getActiveStatus() +
                '}';
    }



    /**
     * 将表情商城对象转换成数据库字段
     * @param emojiEntranceBean
     */
    public static DbEmojiStoreBean convert2DbEmojiStore(EmojiStoreBean emojiEntranceBean) {
        // Creates a new DbEmojiStoreBean on each call; the parameter and local names refer to
        // entrance and collect types, but both are store types.
        DbEmojiStoreBean dbCollectEmoji = new DbEmojiStoreBean();
        dbCollectEmoji.setSeriesId(emojiEntranceBean.getSeriesId());
        dbCollectEmoji.setName(emojiEntranceBean.getName());
        dbCollectEmoji.setShowName(emojiEntranceBean.getShowName(emojiEntranceBean));
        dbCollectEmoji.setCover(emojiEntranceBean.getCover());
        dbCollectEmoji.setPkgName(emojiEntranceBean.getPackageName());
        dbCollectEmoji.setPkgFileName(emojiEntranceBean.getZipName());

        //强制点击跳转到包
        dbCollectEmoji.setJumpType(2);
        dbCollectEmoji.setType(emojiEntranceBean.getType());
        dbCollectEmoji.setOrderSort(emojiEntranceBean.getOrderSort());
        dbCollectEmoji.setUuid(emojiEntranceBean.getUuid());

        dbCollectEmoji.setPrice(emojiEntranceBean.getPrice());
        dbCollectEmoji.setResourceUrl(emojiEntranceBean.getResourceUrl());
        dbCollectEmoji.setCreateTime(emojiEntranceBean.getCreateTime());
        dbCollectEmoji.setUpdateTime(emojiEntranceBean.getUpdateTime());
        // Unlike the collect-entrance converter, this keeps the bean's own isCollected, so 0 stays
        // 0.
        dbCollectEmoji.setIsCollected(emojiEntranceBean.getIsCollected());
        dbCollectEmoji.setCollectorsSum(emojiEntranceBean.getCollectorsSum());
        return dbCollectEmoji;
    }

    /**
     * 将数据库表情对象转换成表情对象
     */
    public static EmojiStoreBean convert2EmojiStore(DbEmojiStoreBean dbCollectEmoji) {
        // Reverse mapping: pkgName fills packageName and pkgFileName fills zipName; jumpType is
        // not read back, and clientType and description stay at 0 and null.
        EmojiStoreBean emojiStoreBean = new EmojiStoreBean();
        emojiStoreBean.setSeriesId(dbCollectEmoji.getSeriesId());
        emojiStoreBean.setName(dbCollectEmoji.getName());
        emojiStoreBean.setShowName(dbCollectEmoji.getShowName());
        // showName and cover are copied as stored, with no show-name helper in this direction.
        emojiStoreBean.setCover(dbCollectEmoji.getCover());

        emojiStoreBean.setPackageName(dbCollectEmoji.getPkgName());
        emojiStoreBean.setZipName(dbCollectEmoji.getPkgFileName());

        emojiStoreBean.setType(dbCollectEmoji.getType());
        emojiStoreBean.setOrderSort(dbCollectEmoji.getOrderSort());
        emojiStoreBean.setUuid(dbCollectEmoji.getUuid());

        emojiStoreBean.setPrice(dbCollectEmoji.getPrice());
        emojiStoreBean.setResourceUrl(dbCollectEmoji.getResourceUrl());
        emojiStoreBean.setCreateTime(dbCollectEmoji.getCreateTime());
        emojiStoreBean.setUpdateTime(dbCollectEmoji.getUpdateTime());
        emojiStoreBean.setIsCollected(dbCollectEmoji.getIsCollected());
        // collectorsSum is restored from the record, so after a reload the count is the value last
        // saved.
        emojiStoreBean.setCollectorsSum(dbCollectEmoji.getCollectorsSum());
        return emojiStoreBean;
    }
}
