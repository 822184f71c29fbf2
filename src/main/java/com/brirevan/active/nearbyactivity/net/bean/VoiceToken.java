/*
 * Model for the voice-upload token reply, holding the token, its deadline, a source key and a
 * cloud type, with plain getters and setters.
 */
package com.brirevan.active.nearbyactivity.net.bean;

/**
 * 获取语音上传token
 *
 */
public class VoiceToken {

    private String uploadToken;
    /**
     * Unlike the string deadline in VoiceDownLoad.DownLoadInfo, this deadline is a long and
     * defaults to 0 when never set.
     */
    private long uploadTokenDeadLine;
    private String sourceKey;
    private String cloudType;

    public void setUploadToken(String uploadToken) {
        this.uploadToken = uploadToken;
    }

    public String getUploadToken() {
        return uploadToken;
    }

    public void setUploadTokenDeadLine(long uploadTokenDeadLine) {
        this.uploadTokenDeadLine = uploadTokenDeadLine;
    }

    public long getUploadTokenDeadLine() {
        return uploadTokenDeadLine;
    }

    public void setSourceKey(String sourceKey) {
        this.sourceKey = sourceKey;
    }

    public String getSourceKey() {
        return sourceKey;
    }

    public void setCloudType(String cloudType) {
        this.cloudType = cloudType;
    }

    public String getCloudType() {
        return cloudType;
    }

    /**
     * Prints every field in full, including the upload token, in any string built from this
     * object.
     */
    @Override
    public String toString() {
        return "VoiceToken{" +
                "uploadToken='" + uploadToken + '\'' +
                ", uploadTokenDeadLine=" + uploadTokenDeadLine +
                ", sourceKey='" + sourceKey + '\'' +
                ", cloudType='" + cloudType + '\'' +
                '}';
    }
}
