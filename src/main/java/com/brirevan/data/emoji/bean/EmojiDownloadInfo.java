package com.brirevan.data.emoji.bean;

/**
 * 表情包下载信息
 */
public class EmojiDownloadInfo<T> {

    private String url;

    private String fileName;

    private int state;

    private double progress;

    private T downloadBean;

    public EmojiDownloadInfo() {
    }

    public EmojiDownloadInfo(String url, int state, T downloadBean) {
        this.url = url;
        this.state = state;
        this.downloadBean = downloadBean;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public double getProgress() {
        return progress;
    }

    public void setProgress(double progress) {
        this.progress = progress;
    }

    public T getDownloadBean() {
        return downloadBean;
    }

    public void setDownloadBean(T downloadBean) {
        this.downloadBean = downloadBean;
    }

    @Override
    public String toString() {
        return "EmojiDownloadInfo{" +
                "url='" + url + '\'' +
                ", fileName='" + fileName + '\'' +
                ", state=" + state +
                ", progress=" + progress +
                ", downloadBean=" + downloadBean +
                '}';
    }
}
