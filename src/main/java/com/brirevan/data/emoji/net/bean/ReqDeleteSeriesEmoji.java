/*
 * Request body for deleting a collected series emoji. It names the watch by a string id and the
 * series by an integer id, and both are set in the constructor.
 */
package com.brirevan.data.emoji.net.bean;

public class ReqDeleteSeriesEmoji {

    private String watchId;
    private int seriesId;

    public ReqDeleteSeriesEmoji(String watchId, int seriesId) {
        this.watchId = watchId;
        this.seriesId = seriesId;
    }

    public String getWatchId() {
        return watchId;
    }

    public void setWatchId(String watchId) {
        this.watchId = watchId;
    }

    public int getSeriesId() {
        return seriesId;
    }

    public void setSeriesId(int seriesId) {
        this.seriesId = seriesId;
    }
}
