/*
 * Video chat message that extends ImChatMsg with three CloudFileResource references (source, icon
 * and transfer) and the local video and thumbnail paths. It also holds upload and download flags
 * kept separately for the video and the thumbnail, a length, whether the video came from the
 * album, and whether screenshots are allowed. Getters and setters only. The boolean getters use
 * the get prefix, except isFromAlbum and isCanScreenShot, which callers must use by those names.
 */
package com.brirevan.msg.im;

import com.brirevan.bean.im.ImChatMsg;
import com.brirevan.msg.data.CloudFileResource;

import java.util.Map;

/**
 * 视频消息体
 */
public class ImVideoMsg extends ImChatMsg {

    /**
     * 消息类型
     */
    private String type;
    /**
     * 旺速上传返回url
     */
    private String wangSuUrl;
    /**
     * 区域
     */
    private String zone;
    /**
     * 原视频
     */
    private CloudFileResource source;
    /**
     * 图标
     */
    private CloudFileResource icon;
    /**
     * 缩略图
     */
    private CloudFileResource transfer;
    /**
     * 自定义客户自己存储数据
     */
    private Map<String, String> customParamMap;
    /**
     * 本地视频地址
     */
    private String localVideoPath;
    /**
     * 本地缩略图地址
     */
    private String localThumbnailPath;
    /**
     * 视频是否下载完毕
     */
    private boolean videoHasDownload;
    /**
     * 缩略图是否下载完毕
     */
    private boolean thumnailHasDownload;
    /**
     * 视频是否上传完毕
     */
    private boolean videoHasUpload;
    /**
     * 缩略图是否上传完毕
     */
    private boolean thumnailHasUpload;
    /**
     * 视频时长
     */
    private float videoLength;
    /**
     * 是否是来自相册的视频
     */
    private boolean isFromAlbum;

    /**
     * 是否支持截屏
     */
    private boolean canScreenShot;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getWangSuUrl() {
        return wangSuUrl;
    }

    public void setWangSuUrl(String wangSuUrl) {
        this.wangSuUrl = wangSuUrl;
    }

    public String getZone() {
        return zone;
    }

    public void setZone(String zone) {
        this.zone = zone;
    }

    public CloudFileResource getSource() {
        return source;
    }

    public void setSource(CloudFileResource source) {
        this.source = source;
    }

    public CloudFileResource getIcon() {
        return icon;
    }

    public void setIcon(CloudFileResource icon) {
        this.icon = icon;
    }

    /**
     * source, icon and transfer are separate references, and setting one never changes the others.
     */
    public CloudFileResource getTransfer() {
        return transfer;
    }

    public void setTransfer(CloudFileResource transfer) {
        this.transfer = transfer;
    }

    /**
     * Returns the stored map itself, so changes made by the caller alter this message.
     */
    public Map<String, String> getCustomParamMap() {
        return customParamMap;
    }

    public void setCustomParamMap(Map<String, String> customParamMap) {
        this.customParamMap = customParamMap;
    }

    public String getLocalVideoPath() {
        return localVideoPath;
    }

    public void setLocalVideoPath(String localVideoPath) {
        this.localVideoPath = localVideoPath;
    }

    public String getLocalThumbnailPath() {
        return localThumbnailPath;
    }

    public void setLocalThumbnailPath(String localThumbnailPath) {
        this.localThumbnailPath = localThumbnailPath;
    }

    /**
     * The four upload and download flags are independent and start false. The video and thumbnail
     * can be at different stages, for example thumbnail downloaded while the video is not.
     */
    public boolean getVideoHasDownload() {
        return videoHasDownload;
    }

    public void setVideoHasDownload(boolean videoHasDownload) {
        this.videoHasDownload = videoHasDownload;
    }

    public boolean getThumnailHasDownload() {
        return thumnailHasDownload;
    }

    public void setThumnailHasDownload(boolean thumnailHasDownload) {
        this.thumnailHasDownload = thumnailHasDownload;
    }

    public boolean getVideoHasUpload() {
        return videoHasUpload;
    }

    public void setVideoHasUpload(boolean videoHasUpload) {
        this.videoHasUpload = videoHasUpload;
    }

    public boolean getThumnailHasUpload() {
        return thumnailHasUpload;
    }

    public void setThumnailHasUpload(boolean thumnailHasUpload) {
        this.thumnailHasUpload = thumnailHasUpload;
    }

    /**
     * videoLength is a float that defaults to 0 until set; this class fixes no unit for it.
     */
    public float getVideoLength() {
        return videoLength;
    }

    public void setVideoLength(float videoLength) {
        this.videoLength = videoLength;
    }

    /**
     * isFromAlbum() reads the isFromAlbum field, and setFromAlbum writes the same field.
     */
    public boolean isFromAlbum() {
        return isFromAlbum;
    }

    public void setFromAlbum(boolean fromAlbum) {
        isFromAlbum = fromAlbum;
    }

    public boolean isCanScreenShot() {
        return canScreenShot;
    }

    public void setCanScreenShot(boolean canScreenShot) {
        this.canScreenShot = canScreenShot;
    }

    @Override
    public String toString() {
        // Prints only the fields declared here, not those of ImChatMsg.
        return "ImVideoMsg{" +
                "type='" + type + '\'' +
                ", wangSuUrl='" + wangSuUrl + '\'' +
                ", zone='" + zone + '\'' +
                ", source=" + source +
                ", icon=" + icon +
                ", transfer=" + transfer +
                ", customParamMap=" + customParamMap +
                ", localVideoPath='" + localVideoPath + '\'' +
                ", localThumbnailPath='" + localThumbnailPath + '\'' +
                ", videoHasDownload=" + videoHasDownload +
                ", thumnailHasDownload=" + thumnailHasDownload +
                ", videoHasUpload=" + videoHasUpload +
                ", thumnailHasUpload=" + thumnailHasUpload +
                ", videoLength=" + videoLength +
                ", isFromAlbum=" + isFromAlbum +
                ", canScreenShot=" + canScreenShot +
                '}';
    }
}
