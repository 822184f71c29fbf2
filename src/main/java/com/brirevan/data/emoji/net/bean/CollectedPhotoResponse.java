package com.brirevan.data.emoji.net.bean;

import com.brirevan.export.emoji.bean.MyPictures;
import java.util.List;

/**
 * 收藏的图片
 */
public class CollectedPhotoResponse {

    private List<MyPictures> myPictures;

    private int pageNum;

    private int totalPage;

    public List<MyPictures> getMyPictures() {
        return myPictures;
    }

    public void setMyPictures(List<MyPictures> myPictures) {
        this.myPictures = myPictures;
    }

    public int getPageNum() {
        return pageNum;
    }

    public void setPageNum(int pageNum) {
        this.pageNum = pageNum;
    }

    public int getTotalPage() {
        return totalPage;
    }
}
