package com.brirevan.chat.message.module.bean;

import com.brirevan.msg.data.SmallPicSouce;

/**
 * One picture, emoji or video of the conversation as the picture pager shows it. msgType: 1 photo, 2 emoji, 3 video.
 */
public class PictureData {

    private String msgId;
    private int msgType;
    private long createTime;
    private boolean send;
    private int msgStatus;
    private String localPath;
    private String thumbPath;
    private String downloadUrl;
    private String key;
    private String trackMd5Value;
    private SmallPicSouce smallPicSouce;
    private boolean canScreenShot;
    private boolean valid;
    private boolean hasDownload;
    private int retryCount;

    public String getMsgId() {
        return msgId;
    }

    public void setMsgId(String msgId) {
        this.msgId = msgId;
    }

    public int getMsgType() {
        return msgType;
    }

    public void setMsgType(int msgType) {
        this.msgType = msgType;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public boolean isSend() {
        return send;
    }

    public void setSend(boolean send) {
        this.send = send;
    }

    public int getMsgStatus() {
        return msgStatus;
    }

    public void setMsgStatus(int msgStatus) {
        this.msgStatus = msgStatus;
    }

    public String getLocalPath() {
        return localPath;
    }

    public void setLocalPath(String localPath) {
        this.localPath = localPath;
    }

    public String getThumbPath() {
        return thumbPath;
    }

    public void setThumbPath(String thumbPath) {
        this.thumbPath = thumbPath;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getTrackMd5Value() {
        return trackMd5Value;
    }

    public void setTrackMd5Value(String trackMd5Value) {
        this.trackMd5Value = trackMd5Value;
    }

    public SmallPicSouce getSmallPicSouce() {
        return smallPicSouce;
    }

    public void setSmallPicSouce(SmallPicSouce smallPicSouce) {
        this.smallPicSouce = smallPicSouce;
    }

    public boolean isCanScreenShot() {
        return canScreenShot;
    }

    public void setCanScreenShot(boolean canScreenShot) {
        this.canScreenShot = canScreenShot;
    }

    public boolean isValid() {
        return valid;
    }

    public void setValid(boolean valid) {
        this.valid = valid;
    }

    public boolean isHasDownload() {
        return hasDownload;
    }

    public void setHasDownload(boolean hasDownload) {
        this.hasDownload = hasDownload;
    }

    public int getRetryCount() {
        return retryCount;
    }

    public void setRetryCount(int retryCount) {
        this.retryCount = retryCount;
    }

    @Override
    public String toString() {
        return "PictureData{" +
                "msgId='" + msgId + '\'' +
                ", msgType=" + msgType +
                ", createTime=" + createTime +
                ", send=" + send +
                ", msgStatus=" + msgStatus +
                ", localPath='" + localPath + '\'' +
                ", thumbPath='" + thumbPath + '\'' +
                ", downloadUrl='" + downloadUrl + '\'' +
                ", key='" + key + '\'' +
                ", trackMd5Value='" + trackMd5Value + '\'' +
                ", smallPicSouce=" + smallPicSouce +
                ", canScreenShot=" + canScreenShot +
                ", valid=" + valid +
                ", hasDownload=" + hasDownload +
                ", retryCount=" + retryCount +
                '}';
    }

}
