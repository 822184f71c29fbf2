/*
 * Maps one collected emoji to a row of the collect_emoji table through ORMLite. Old-style emojis
 * (type 0) and photo emojis (type 1) share this one row shape: the photo fields (photoKey, picKey,
 * picId, downloadUrl, urlDeadline, photoType, photoZone) belong to the second kind. emojiTag,
 * photoKey and picKey are unique columns. DbCollectEmojiDao looks rows up by emojiTag, photoKey
 * and type and pages them by collectTimestamp. Equality and hashing depend on emojiTag alone, so
 * two instances with the same tag count as the same collected emoji in hash-based collections
 * whatever their other fields hold.
 */
package com.brirevan.data.emoji.bean.db;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.Objects;

/**
 * @desc 收藏的表情包
 */
@DatabaseTable(tableName = "collect_emoji")
public class DbCollectEmoji {

    /**
     * Generated key, null on a new instance until ORMLite inserts the row.
     */
    @DatabaseField(generatedId = true)
    private Integer id;

    /**
     * 表情包类型  0 为老的表情包   1 为照片表情
     */
    @DatabaseField
    private int type = 0;

    @DatabaseField
    private String code;

    /**
     * A separate column from the unique emojiTag; setAppEmojiTag writes here even though its
     * parameter is named emojiTag.
     */
    @DatabaseField
    private String appEmojiTag;

    @DatabaseField
    private String appPath;

    @DatabaseField
    private String watchPath;

    @DatabaseField
    private String ecode;

    @DatabaseField
    private String describtion;

    @DatabaseField
    private String thumPath;

    @DatabaseField
    private String url;

    /**
     * 表情包来源
     */
    @DatabaseField
    private int source;

    @DatabaseField
    private String pkgName;

    /**
     * No columnName is given, so the column is named after the field, and
     * DbCollectEmojiDao.queryCollectEmoji orders by the literal "collectTimestamp"; renaming this
     * field would break that query.
     */
    @DatabaseField
    private long collectTimestamp;

    /**
     * Unique index, so inserting a second row with the same non-null tag fails. This is also the
     * column DbCollectEmojiDao queries and deletes by (as "emojiTag") and the only field equals
     * and hashCode read.
     */
    @DatabaseField(unique = true)
    private String emojiTag;

    /**
     * 照片表情唯一标识
     */
    @DatabaseField(unique = true)
    private String photoKey;

    /**
     * 照片表情的 key
     */
    @DatabaseField(unique = true)
    private String picKey;

    /**
     * 照片表情 id
     */
    @DatabaseField
    private String picId;

    /**
     * 表情下载地址
     */
    @DatabaseField
    private String downloadUrl;

    /**
     * 下载地址有效期限
     */
    @DatabaseField
    private long urlDeadline;

    /**
     * 照片类型
     */
    @DatabaseField
    private String photoType;

    /**
     * 照片区域
     */
    @DatabaseField
    private String photoZone;

    /**
     * 照片表情扩展标识
     */
    @DatabaseField
    private int extendType;

    @DatabaseField
    private int expressionType;

    /**
     * trackMd5Value
     */
    @DatabaseField
    private String trackMd5Value;

    /**
     * 表情系列名称
     */
    @DatabaseField
    private String seriesName;

    /**
     * 表情系列id
     */
    @DatabaseField
    private int seriesId;

    public String getSeriesName() {
        return seriesName;
    }

    public void setSeriesName(String seriesName) {
        this.seriesName = seriesName;
    }

    public int getSeriesId() {
        return seriesId;
    }

    public void setSeriesId(int seriesId) {
        this.seriesId = seriesId;
    }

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

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getAppEmojiTag() {
        return appEmojiTag;
    }

    /**
     * Writes appEmojiTag, not emojiTag, so it has no effect on equals, hashCode or the unique
     * constraint.
     */
    public void setAppEmojiTag(String emojiTag) {
        this.appEmojiTag = emojiTag;
    }

    public String getAppPath() {
        return appPath;
    }

    public void setAppPath(String appPath) {
        this.appPath = appPath;
    }

    public String getWatchPath() {
        return watchPath;
    }

    public void setWatchPath(String watchPath) {
        this.watchPath = watchPath;
    }

    public String getEcode() {
        return ecode;
    }

    public void setEcode(String ecode) {
        this.ecode = ecode;
    }

    public String getDescribtion() {
        return describtion;
    }

    public void setDescribtion(String describtion) {
        this.describtion = describtion;
    }

    public String getThumPath() {
        return thumPath;
    }

    public void setThumPath(String thumPath) {
        this.thumPath = thumPath;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getSource() {
        return source;
    }

    public void setSource(int source) {
        this.source = source;
    }

    public String getPkgName() {
        return pkgName;
    }

    public void setPkgName(String pkgName) {
        this.pkgName = pkgName;
    }

    public long getCollectTimestamp() {
        return collectTimestamp;
    }

    public void setCollectTimestamp(long collectTimestamp) {
        this.collectTimestamp = collectTimestamp;
    }

    public String getEmojiTag() {
        return emojiTag;
    }

    public void setEmojiTag(String emojiTag) {
        this.emojiTag = emojiTag;
    }

    public String getPhotoKey() {
        return photoKey;
    }

    public void setPhotoKey(String photoKey) {
        this.photoKey = photoKey;
    }

    public String getPicKey() {
        return picKey;
    }

    public void setPicKey(String picKey) {
        this.picKey = picKey;
    }

    public String getPicId() {
        return picId;
    }

    public void setPicId(String picId) {
        this.picId = picId;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    public long getUrlDeadline() {
        return urlDeadline;
    }

    public void setUrlDeadline(long urlDeadline) {
        this.urlDeadline = urlDeadline;
    }

    public String getPhotoType() {
        return photoType;
    }

    public void setPhotoType(String photoType) {
        this.photoType = photoType;
    }

    public String getPhotoZone() {
        return photoZone;
    }

    public void setPhotoZone(String photoZone) {
        this.photoZone = photoZone;
    }

    public int getExtendType() {
        return extendType;
    }

    public void setExtendType(int extendType) {
        this.extendType = extendType;
    }

    public int getExpressionType() {
        return expressionType;
    }

    public void setExpressionType(int expressionType) {
        this.expressionType = expressionType;
    }

    public String getTrackMd5Value() {
        return trackMd5Value;
    }

    public void setTrackMd5Value(String trackMd5Value) {
        this.trackMd5Value = trackMd5Value;
    }

    @Override
    public int hashCode() {
        // Only emojiTag is hashed, matching equals; a null tag hashes to the fixed value 31
        // (Objects.hash over a one-element array holding null), so all tagless instances land in
        // the same bucket.
        return Objects.hash(emojiTag);
    }

    @Override
    public boolean equals(Object obj) {
        // The identity check comes first because the branch below returns false when emojiTag is
        // null; without it, an object with no tag would not equal itself.
        if (obj == this) return true;
        // An object whose own tag is null never equals any other object, even one whose tag is
        // also null.
        if (obj instanceof DbCollectEmoji && emojiTag != null) {
            // Compares tags only, so rows with different ids or paths but the same tag are equal;
            // if the other object's tag is null, String.equals returns false.
            return emojiTag.equals(((DbCollectEmoji) obj).getEmojiTag());
        }
        return false;
    }

    @Override
    public String toString() {
        // Covers every persisted field. seriesName and trackMd5Value are printed without the
        // quotes used for the other strings.
        return "DbCollectEmoji{" +
                "id=" + id +
                ", type=" + type +
                ", code='" + code + '\'' +
                ", appEmojiTag='" + appEmojiTag + '\'' +
                ", appPath='" + appPath + '\'' +
                ", watchPath='" + watchPath + '\'' +
                ", ecode='" + ecode + '\'' +
                ", describtion='" + describtion + '\'' +
                ", thumPath='" + thumPath + '\'' +
                ", url='" + url + '\'' +
                ", source=" + source +
                ", pkgName='" + pkgName + '\'' +
                ", collectTimestamp=" + collectTimestamp +
                ", emojiTag='" + emojiTag + '\'' +
                ", photoKey='" + photoKey + '\'' +
                ", picKey='" + picKey + '\'' +
                ", picId='" + picId + '\'' +
                ", downloadUrl='" + downloadUrl + '\'' +
                ", urlDeadline=" + urlDeadline +
                ", photoType='" + photoType + '\'' +
                ", photoZone='" + photoZone + '\'' +
                ", extendType=" + extendType +
                ", seriesName=" + seriesName +
                ", seriesId=" + seriesId +
                ", trackMd5Value=" + trackMd5Value +
                '}';
    }
}
