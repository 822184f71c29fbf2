// Stand-in for the watch maker's share SDK (com.brirevan.shareapi): a shared video: local files, and where its
// video, thumbnail and source already are in the cloud store.
package com.brirevan.shareapi.share.shareobject;

import com.brirevan.shareapi.share.bean.SerializableMap;
import com.brirevan.shareapi.share.interfaces.IShareObject;

public class XTCVideoObject implements IShareObject {

    private String videoPath;
    private String thumbnailPath;
    private long duration;
    private String type;
    private String zone;
    private String wangSuUrl;
    private SerializableMap customParamMap;
    private String videoKey;
    private String videoDownloadUrl;
    private long videoDeadline;
    private String thumbnailKey;
    private String thumbnailDownloadUrl;
    private long thumbnailDeadline;
    private String sourceKey;
    private String sourceDownloadUrl;
    private long sourceDeadline;

    @Override
    public int type() {
        return 4;
    }

    public String getVideoPath() {
        return videoPath;
    }

    public String getThumbnailPath() {
        return thumbnailPath;
    }

    public long getDuration() {
        return duration;
    }

    public String getType() {
        return type;
    }

    public String getZone() {
        return zone;
    }

    public String getWangSuUrl() {
        return wangSuUrl;
    }

    public SerializableMap getCustomParamMap() {
        return customParamMap;
    }

    public String getVideoKey() {
        return videoKey;
    }

    public String getVideoDownloadUrl() {
        return videoDownloadUrl;
    }

    public long getVideoDeadline() {
        return videoDeadline;
    }

    public String getThumbnailKey() {
        return thumbnailKey;
    }

    public String getThumbnailDownloadUrl() {
        return thumbnailDownloadUrl;
    }

    public long getThumbnailDeadline() {
        return thumbnailDeadline;
    }

    public String getSourceKey() {
        return sourceKey;
    }

    public String getSourceDownloadUrl() {
        return sourceDownloadUrl;
    }

    public long getSourceDeadline() {
        return sourceDeadline;
    }

    public void setVideoPath(String videoPath) {
        this.videoPath = videoPath;
    }

    public void setThumbnailPath(String thumbnailPath) {
        this.thumbnailPath = thumbnailPath;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setZone(String zone) {
        this.zone = zone;
    }

    public void setWangSuUrl(String wangSuUrl) {
        this.wangSuUrl = wangSuUrl;
    }

    public void setCustomParamMap(SerializableMap customParamMap) {
        this.customParamMap = customParamMap;
    }

    public void setVideoKey(String videoKey) {
        this.videoKey = videoKey;
    }

    public void setVideoDownloadUrl(String videoDownloadUrl) {
        this.videoDownloadUrl = videoDownloadUrl;
    }

    public void setVideoDeadline(long videoDeadline) {
        this.videoDeadline = videoDeadline;
    }

    public void setThumbnailKey(String thumbnailKey) {
        this.thumbnailKey = thumbnailKey;
    }

    public void setThumbnailDownloadUrl(String thumbnailDownloadUrl) {
        this.thumbnailDownloadUrl = thumbnailDownloadUrl;
    }

    public void setThumbnailDeadline(long thumbnailDeadline) {
        this.thumbnailDeadline = thumbnailDeadline;
    }

    public void setSourceKey(String sourceKey) {
        this.sourceKey = sourceKey;
    }

    public void setSourceDownloadUrl(String sourceDownloadUrl) {
        this.sourceDownloadUrl = sourceDownloadUrl;
    }

    public void setSourceDeadline(long sourceDeadline) {
        this.sourceDeadline = sourceDeadline;
    }
}
