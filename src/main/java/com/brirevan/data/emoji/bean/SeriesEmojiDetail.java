/*
 * Holds the detailed data of one emoji series: its id, price, company, description, the base url
 * for single files, the list of SingleEmoji items and a record time. These sit on top of the name,
 * cover, type and resource url inherited from EmojiBean.
 */
package com.brirevan.data.emoji.bean;

import android.text.TextUtils;

import java.util.List;

/**
 * description:某种表情类型的表情详细信息
 *
 */
public class SeriesEmojiDetail extends EmojiBean {
    private int seriesId;
    private int price;
    private String company;
    private String description;

    /**
     * 单个文件存储的根目录
     */
    private String baseUrl;
    /**
     * 表情数据集合
     */
    private List<SingleEmoji> itemList;

    /**
     * 添加记录的时间
     */
    private long recordTime;

    public long getRecordTime() {
        return recordTime;
    }


    public void setRecordTime(long recordTime) {
        this.recordTime = recordTime;
    }

    public int getSeriesId() {
        return seriesId;
    }

    public void setSeriesId(int seriesId) {
        this.seriesId = seriesId;
    }

    public int getPrice() {
        return price;
    }

    public void setPrice(int price) {
        this.price = price;
    }


    public String getBaseUrl() {
        return baseUrl;
    }

    public void setBaseUrl(String baseUrl) {
        this.baseUrl = baseUrl;
    }

    public String getCompany() {
        return company;
    }

    public void setCompany(String company) {
        this.company = company;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public List<SingleEmoji> getItemList() {
        return itemList;
    }

    public void setItemList(List<SingleEmoji> itemList) {
        this.itemList = itemList;
    }

    @Override
    public String toString() {
        // Prints the size of itemList rather than its items, using 0 when the list is null, so an
        // empty list and a missing list look the same.
        return "SeriesEmojiDetail{" +
                "seriesId=" + seriesId +
                ", name='" + getName() + '\'' +
                ", price=" + price +
                ", resourceUrl='" + getResourceUrl() + '\'' +
                ", company='" + company + '\'' +
                ", description='" + description + '\'' +
                ", baseUrl='" + baseUrl + '\'' +
                ", cover='" + getCover() + '\'' +
                ", type=" + getType() +
                ", itemList=" + (itemList == null ? 0 : itemList.size()) +
                ", recordTime=" + recordTime +
                '}';
    }

    /**
     * showName为空时取name
     */
    public String getShowName(SeriesEmojiDetail emojiDetail){
        // Reads only the argument, not this instance. TextUtils.isEmpty treats null and zero
        // length alike, so a detail whose showName is null or empty and whose name is Cats returns
        // Cats, while a showName of Cute Cats returns Cute Cats. Passing null throws a
        // NullPointerException.
        return TextUtils.isEmpty(emojiDetail.getShowName())? emojiDetail.getName():emojiDetail.getShowName();
    }
}
