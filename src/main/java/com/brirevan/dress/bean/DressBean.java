package com.brirevan.dress.bean;

import android.graphics.drawable.BitmapDrawable;

/**
 * Describe: 装扮缓存：装扮目录、是否为svga动态装扮、轮播次数及已解码的图片
 */
public class DressBean {

    private String watchId;
    private String dressId;
    private String dressPath;
    private boolean isSvga;
    private int loopCount;
    private BitmapDrawable dressBitmap;

    public DressBean(String watchId, String dressId, String dressPath, boolean isSvga, int loopCount) {
        this.watchId = watchId;
        this.dressId = dressId;
        this.dressPath = dressPath;
        this.isSvga = isSvga;
        this.loopCount = loopCount;
    }

    public String getDressPath() {
        return dressPath;
    }

    public boolean isSvga() {
        return isSvga;
    }

    public int getLoopCount() {
        return loopCount;
    }

    public BitmapDrawable getDressBitmap() {
        return dressBitmap;
    }

    public void setDressBitmap(BitmapDrawable dressBitmap) {
        this.dressBitmap = dressBitmap;
    }

    @Override
    public String toString() {
        return "DressBean{" +
                "watchId='" + watchId + '\'' +
                ", dressId='" + dressId + '\'' +
                ", dressPath='" + dressPath + '\'' +
                ", isSvga=" + isSvga +
                ", loopCount=" + loopCount +
                '}';
    }
}
