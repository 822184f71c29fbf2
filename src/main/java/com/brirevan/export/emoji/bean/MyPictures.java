/*
 * Holds one collected picture as emitted by the Observable from IEmojiService.collect and delete.
 * It carries an id, a key, a source key, a download URL and an expiry time. Every field is filled
 * only through its setter, with no validation.
 */
package com.brirevan.export.emoji.bean;

/**
 * @Desc 收藏照片实体类
 */
public class MyPictures {

    private String picId;

    private String picKey;

    private String sourceKey;

    private String downloadUrl;

    /**
     * A raw long whose unit is not fixed here; it reads 0 until setExpireTime is called.
     */
    private long expireTime;


    public String getPicId() {
        return picId;
    }

    public void setPicId(String picId) {
        this.picId = picId;
    }

    public String getPicKey() {
        return picKey;
    }

    public void setPicKey(String picKey) {
        this.picKey = picKey;
    }

    public String getSourceKey() {
        return sourceKey;
    }

    public void setSourceKey(String sourceKey) {
        this.sourceKey = sourceKey;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    public long getExpireTime() {
        return expireTime;
    }

    public void setExpireTime(long expireTime) {
        this.expireTime = expireTime;
    }

    @Override
    public String toString() {
        // Quotes the four string fields and leaves expireTime bare, so picId ab with every other
        // field unset prints MyPictures{picId='ab', picKey='null', sourceKey='null',
        // downloadUrl='null', expireTime=0}.
        return "MyPictures{" +
                "picId='" + picId + '\'' +
                ", picKey='" + picKey + '\'' +
                ", sourceKey='" + sourceKey + '\'' +
                ", downloadUrl='" + downloadUrl + '\'' +
                ", expireTime=" + expireTime +
                '}';
    }
}
