package com.brirevan.msg.data;

/**
 * A file kept in the cloud: its key, a download url and the time that url stops working.
 */
public class CloudFileResource {

    private String key;

    private String downloadUrl;

    private long urlDeadline;

    private int width;

    private int height;

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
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

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public CloudFileResource() {
    }

    public CloudFileResource(String key, String downloadUrl, long urlDeadline) {
        this.key = key;
        this.downloadUrl = downloadUrl;
        this.urlDeadline = urlDeadline;
    }

    @Override
    public String toString() {
        return "CloudFileResource{" +
                "key='" + key + '\'' +
                ", downloadUrl='" + downloadUrl + '\'' +
                ", urlDeadline=" + urlDeadline +
                ", width=" + width +
                ", height=" + height +
                '}';
    }
}
