package com.brirevan.msg.data;

/**
 * The small (thumbnail) picture of a photo in the cloud.
 */
public class SmallPicSouce {

    private String key;

    private String downloadUrl;

    private long urlDeadline;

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

    public SmallPicSouce() {
    }

    public SmallPicSouce(String key, String downloadUrl, long urlDeadline) {
        this.key = key;
        this.downloadUrl = downloadUrl;
        this.urlDeadline = urlDeadline;
    }

    @Override
    public String toString() {
        return "SmallPicSouce{" +
                "key='" + key + '\'' +
                ", downloadUrl='" + downloadUrl + '\'' +
                ", urlDeadline=" + urlDeadline +
                '}';
    }
}
