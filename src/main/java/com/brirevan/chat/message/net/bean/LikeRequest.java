/*
 * Bundles an int count with a watchId and a likeWatchId as separate strings. Nothing checks the
 * range of count or whether the two ids differ.
 */
package com.brirevan.chat.message.net.bean;

public class LikeRequest {

    private int count;
    private String watchId;
    private String likeWatchId;

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public String getWatchId() {
        return watchId;
    }

    public void setWatchId(String watchId) {
        this.watchId = watchId;
    }

    public String getLikeWatchId() {
        return likeWatchId;
    }

    public void setLikeWatchId(String likeWatchId) {
        this.likeWatchId = likeWatchId;
    }
}
