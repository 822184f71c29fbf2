/*
 * A mutable body for collecting a photo. It holds the picture key, the source watch id, a numeric
 * source and a format, each in a private field behind a getter and setter pair.
 * IEmojiService.collect takes an instance as its Retrofit @Body parameter.
 */
package com.brirevan.export.emoji.bean;

/**
 * @Desc 收藏照片实体类
 */
public class CollectPhotoBody {

    /**
     * 收藏图片的key
     */
    private String picKey;

    /**
     * 图片来源手表的id
     */
    private String watchId;

    /**
     * 图片来源
     */
    private int source;

    /**
     * 图片的格式
     */
    private String format;


    public String getPicKey() {
        return picKey;
    }

    public void setPicKey(String picKey) {
        this.picKey = picKey;
    }

    public String getWatchId() {
        return watchId;
    }

    public void setWatchId(String watchId) {
        this.watchId = watchId;
    }

    public int getSource() {
        return source;
    }

    /**
     * The value is stored as given, with no range check, so any int passes.
     */
    public void setSource(int source) {
        this.source = source;
    }

    public String getFormat() {
        return format;
    }

    public void setFormat(String format) {
        this.format = format;
    }

    @Override
    public String toString() {
        // Builds a debug string in which the string fields are quoted and source is not, so a null
        // picKey prints as picKey='null'.
        return "CollectPhotoBody{" +
                "picKey='" + picKey + '\'' +
                ", watchId='" + watchId + '\'' +
                ", source=" + source +
                ", format='" + format + '\'' +
                '}';
    }
}
