package com.brirevan.data.emoji.net.bean;

import java.util.List;

/**
 * 查询收藏的图片
 */
public class CollectedPhotoBody {

    private String watchId;

    private int pageNum;

    private int pageSize;

    private List<String> picId;

    public String getWatchId() {
        return watchId;
    }

    public void setWatchId(String watchId) {
        this.watchId = watchId;
    }

    public int getPageNum() {
        return pageNum;
    }

    public void setPageNum(int pageNum) {
        this.pageNum = pageNum;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    public List<String> getPicId() {
        return picId;
    }

    public void setPicId(List<String> picId) {
        this.picId = picId;
    }

    @Override
    public String toString() {
        return "CollectedPhotoBody{" +
                "watchId='" + watchId + '\'' +
                ", pageNum=" + pageNum +
                ", pageSize=" + pageSize +
                ", picId=" + picId +
                '}';
    }
}
