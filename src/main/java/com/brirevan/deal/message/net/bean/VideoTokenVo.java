package com.brirevan.deal.message.net.bean;

import com.brirevan.msg.data.CloudFileResource;
import java.util.Map;

/**
 * 视频上传token
 */
public class VideoTokenVo {

    /**
     * 视频上传token
     */
    private String uploadToken;

    /**
     * 缩略图上传token
     */
    private String iconUploadToken;

    private CloudFileResource source;

    private CloudFileResource icon;

    private CloudFileResource transfer;

    private String type;

    private String wangSuUrl;

    private String zone;

    private Map<String, String> customParamMap;

    private int reSend;

    public String getUploadToken() {
        return uploadToken;
    }

    public void setUploadToken(String uploadToken) {
        this.uploadToken = uploadToken;
    }

    public String getIconUploadToken() {
        return iconUploadToken;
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

    public CloudFileResource getTransfer() {
        return transfer;
    }

    public void setTransfer(CloudFileResource transfer) {
        this.transfer = transfer;
    }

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

    public Map<String, String> getCustomParamMap() {
        return customParamMap;
    }

    public void setCustomParamMap(Map<String, String> customParamMap) {
        this.customParamMap = customParamMap;
    }

    public int getReSend() {
        return reSend;
    }

    public void setReSend(int reSend) {
        this.reSend = reSend;
    }

    @Override
    public String toString() {
        return "VideoTokenVo{" +
                "uploadToken='" + uploadToken + '\'' +
                ", iconUploadToken='" + iconUploadToken + '\'' +
                ", source=" + source +
                ", icon=" + icon +
                ", transfer=" + transfer +
                ", type='" + type + '\'' +
                ", wangSuUrl='" + wangSuUrl + '\'' +
                ", zone='" + zone + '\'' +
                ", customParamMap=" + customParamMap +
                ", reSend=" + reSend +
                '}';
    }
}
