package com.brirevan.deal.message.net.bean;

import com.brirevan.msg.data.CloudFileResource;
import com.brirevan.msg.data.SmallPicSouce;
import java.util.Map;

/**
 * 图片上传token
 */
public class PhotoTokenVo {

    private String uploadToken;

    private CloudFileResource source;

    private SmallPicSouce smallPic;

    private String type;

    private String wangSuUrl;

    private String zone;

    private Map<String, String> customParamMap;

    private int reSend;

    /**
     * 图片是否合法（鉴黄）
     */
    private boolean valid;

    public String getUploadToken() {
        return uploadToken;
    }

    public void setUploadToken(String uploadToken) {
        this.uploadToken = uploadToken;
    }

    public CloudFileResource getSource() {
        return source;
    }

    public void setSource(CloudFileResource source) {
        this.source = source;
    }

    public SmallPicSouce getSmallPic() {
        return smallPic;
    }

    public void setSmallPic(SmallPicSouce smallPic) {
        this.smallPic = smallPic;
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

    public boolean isValid() {
        return valid;
    }

    public void setValid(boolean valid) {
        this.valid = valid;
    }

    @Override
    public String toString() {
        return "PhotoTokenVo{" +
                "uploadToken='" + uploadToken + '\'' +
                ", source=" + source +
                ", smallPic=" + smallPic +
                ", type='" + type + '\'' +
                ", wangSuUrl='" + wangSuUrl + '\'' +
                ", zone='" + zone + '\'' +
                ", customParamMap=" + customParamMap +
                ", reSend=" + reSend +
                ", valid=" + valid +
                '}';
    }
}
