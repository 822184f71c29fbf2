/*
 * Request body for adding a series emoji to the collection. It carries the same watchId and
 * seriesId pair as ReqDeleteSeriesEmoji but also has a toString for logging.
 */
package com.brirevan.data.emoji.net.bean;

public class ReqEmojiStoreCollectParam {

    private String watchId;
    private int seriesId;

    /**
     * Both values are required up front; there is no no-argument constructor.
     */
    public ReqEmojiStoreCollectParam(String watchId, int seriesId) {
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

    @Override
    public String toString() {
        return "ReqEmojiStoreCollectParam{" +
                "watchId='" + watchId + '\'' +
                ", seriesId=" + seriesId +
                '}';
    }
}
