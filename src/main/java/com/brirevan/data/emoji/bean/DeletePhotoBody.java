package com.brirevan.data.emoji.bean;

/**
 * 删除收藏的图片
 */
public class DeletePhotoBody {

    private String watchId;

    private String picId;

    public String getWatchId() {
        return watchId;
    }

    public void setWatchId(String watchId) {
        this.watchId = watchId;
    }

    public String getPicId() {
        return picId;
    }

    public void setPicId(String picId) {
        this.picId = picId;
    }

    @Override
    public String toString() {
        return "DeletePhotoBody{" +
                "watchId='" + watchId + '\'' +
                ", picId='" + picId + '\'' +
                '}';
    }
}
