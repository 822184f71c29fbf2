/*
 * Holds one social status entry for a watch: two ids, a name, a description, a URL, a status type
 * string, a like count, an expiry time and whether the entry is liked. Fields are read and written
 * only through getters and setters. The expiry getter is named geExpireTime, so callers must use
 * that exact name.
 */
package com.brirevan.msg.im;

public class ImState {
    private String watchid;
    private String socialId;
    private int statusId;
    private String name;
    private String desc;
    private String url;
    private String statusType;
    /**
     * likes is a plain int, and setLikes stores any value it is given without a bounds check.
     */
    private int likes;
    /**
     * expireTime defaults to 0 until set; this class does not fix its unit.
     */
    private long expireTime;
    /**
     * isliked is read through isIsliked and written through setIsliked.
     */
    private boolean isliked;

    public String getWatchid() {
        return watchid;
    }

    public void setWatchid(String watchid) {
        this.watchid = watchid;
    }

    public String getSocialId() {
        return socialId;
    }

    public void setSocialId(String socialId) {
        this.socialId = socialId;
    }

    public int getStatusId() {
        return statusId;
    }

    public void setStatusId(int statusId) {
        this.statusId = statusId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getStatusType() {
        return statusType;
    }

    public void setStatusType(String statusType) {
        this.statusType = statusType;
    }

    public int getLikes() {
        return likes;
    }

    public void setLikes(int likes) {
        this.likes = likes;
    }

    public long geExpireTime() {
        return expireTime;
    }

    public void setExpireTime(long expireTime) {
        this.expireTime = expireTime;
    }

    public boolean isIsliked() {
        return isliked;
    }

    public void setIsliked(boolean isliked) {
        this.isliked = isliked;
    }

    @Override
    public String toString() {
        // Prints every field, in declaration order.
        return "ImState{" +
                "watchid='" + watchid + '\'' +
                ", socialId='" + socialId + '\'' +
                ", statusId=" + statusId +
                ", name='" + name + '\'' +
                ", desc='" + desc + '\'' +
                ", url='" + url + '\'' +
                ", statusType='" + statusType + '\'' +
                ", likes=" + likes +
                ", expireTime=" + expireTime +
                ", isliked=" + isliked +
                '}';
    }
}
