/*
 * Photo chat message that extends ImChatMsg with the following: cloud references for the full
 * image and a small preview, free-form custom parameters, a local storage path, upload and
 * download flags, a screenshot flag, and an md5 / watch-id pair. The md5 pair can be set field by
 * field, or filled together from a JSON string by setTrackMd5Value, which parses a
 * ScreenshotMd5Bean. The flags are plain booleans; no logic ties them to the paths or URLs.
 */
package com.brirevan.msg.im;

import com.brirevan.bean.im.ImChatMsg;
import com.brirevan.log.LogUtil;
import com.brirevan.msg.data.CloudFileResource;
import com.brirevan.msg.data.SmallPicSouce;
import com.brirevan.utils.encode.JSONUtil;
import com.brirevan.utils_screenshot_carry_data.ScreenshotMd5Bean;

import java.util.Map;

/**
 * 图片消息体
 *
 */
public class ImPhotoMsg extends ImChatMsg {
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
     * 原图
     */
    private CloudFileResource source;

    /**
     * 小图信息
     */
    private SmallPicSouce smallPic;

    /**
     * 自定义客户自己存储数据
     */
    private Map<String, String> customParamMap;

    /**
     * 照片是否上传完毕
     */
    private boolean photoHasUpload;

    /**
     * 手表本地照片保存路径
     */
    private String localPath;

    /**
     * 照片是否下载完毕
     */
    private boolean photoHasDownload;

    /**
     * 动态获取的图片md5值
     */
    private String trackMd5;

    /**
     * 动态获取的图片md5对应手表id
     */
    private String trackWatchId;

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

    /**
     * Returns the stored map itself, so a caller that changes it changes this message's data.
     */
    public Map<String, String> getCustomParamMap() {
        return customParamMap;
    }

    public void setCustomParamMap(Map<String, String> customParamMap) {
        this.customParamMap = customParamMap;
    }

    /**
     * The upload and download flags are independent booleans that start false, and nothing here
     * derives them from localPath or source.
     */
    public boolean isPhotoHasUpload() {
        return photoHasUpload;
    }

    public void setPhotoHasUpload(boolean photoHasUpload) {
        this.photoHasUpload = photoHasUpload;
    }

    public String getLocalPath() {
        return localPath;
    }

    public void setLocalPath(String localPath) {
        this.localPath = localPath;
    }

    public boolean isPhotoHasDownload() {
        return photoHasDownload;
    }

    public void setPhotoHasDownload(boolean photoHasDownload) {
        this.photoHasDownload = photoHasDownload;
    }

    public SmallPicSouce getSmallPic() {
        return smallPic;
    }

    public void setSmallPic(SmallPicSouce smallPic) {
        this.smallPic = smallPic;
    }

    public String getTrackMd5() {
        return trackMd5;
    }

    public void setTrackMd5(String trackMd5) {
        this.trackMd5 = trackMd5;
    }

    public String getTrackWatchId() {
        return trackWatchId;
    }

    public void setTrackWatchId(String trackWatchId) {
        this.trackWatchId = trackWatchId;
    }

    /**
     * Parses the JSON into a ScreenshotMd5Bean and copies its md5 and watch id. Both fields are
     * written together, so a bean that lacks one value overwrites that field with whatever the
     * bean returns. A null parse result leaves both fields unchanged. An exception from parsing is
     * logged and also leaves them unchanged.
     */
    public void setTrackMd5Value(String json){
        try {
            ScreenshotMd5Bean md5Bean = JSONUtil.fromJson(json, ScreenshotMd5Bean.class);
            if(null != md5Bean){
                trackMd5 = md5Bean.getMd5();
                trackWatchId = md5Bean.getWatchId();
            }
        } catch (Exception e) {
            // The log tag here is the method name, not a class-wide tag.
            LogUtil.e("setTrackMd5Value", "setTrackMd5Value()", e);
        }
    }

    public boolean isCanScreenShot() {
        return canScreenShot;
    }

    public void setCanScreenShot(boolean canScreenShot) {
        this.canScreenShot = canScreenShot;
    }

    @Override
    public String toString() {
        // trackMd5 is printed under the label trackMd5Value, which is the text to search for in
        // logs. Inherited ImChatMsg fields are not included.
        return "ImPhotoMsg{" +
                "type='" + type + '\'' +
                ", wangSuUrl='" + wangSuUrl + '\'' +
                ", zone='" + zone + '\'' +
                ", source=" + source +
                ", smallPic=" + smallPic +
                ", customParamMap=" + customParamMap +
                ", localPath='" + localPath + '\'' +
                ", photoHasUpload=" + photoHasUpload +
                ", photoHasDownload=" + photoHasDownload +
                ", trackMd5Value=" + trackMd5 +
                ", trackWatchId=" + trackWatchId +
                ", canScreenShot=" + canScreenShot +
                '}';
    }
}
