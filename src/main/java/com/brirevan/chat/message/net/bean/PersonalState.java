package com.brirevan.chat.message.net.bean;

public class PersonalState {

    private String watchID;
    private String socialId;
    private int statusId;
    private String desc;
    private String url;
    private long expireTime;
    private int likes;
    private boolean isliked;

    public String getWatchID() {
        return watchID;
    }

    public void setWatchID(String watchID) {
        this.watchID = watchID;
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

    public long getExpireTime() {
        return expireTime;
    }

    public void setExpireTime(long expireTime) {
        this.expireTime = expireTime;
    }

    public int getLikes() {
        return likes;
    }

    public void setLikes(int likes) {
        this.likes = likes;
    }

    public boolean isIsliked() {
        return isliked;
    }

    public void setIsliked(boolean isliked) {
        this.isliked = isliked;
    }

    @Override
    public String toString() {
        return "PersonalState{" +
                "watchID='" + watchID + '\'' +
                ", socialId='" + socialId + '\'' +
                ", statusId=" + statusId +
                ", desc='" + desc + '\'' +
                ", url='" + url + '\'' +
                ", expireTime=" + expireTime +
                ", likes=" + likes +
                ", isliked=" + isliked +
                '}';
    }

}
