/*
 * Holds an upload token together with its deadline, a source key and a cloud type string, all
 * filled through setters and read through getters.
 */
package com.brirevan.chat.message.net.bean;

public class VoiceToken {

    /**
     * uploadToken : <upload-token>
     * uploadTokenDeadLine : 111111111
     */

    private String uploadToken;
    /**
     * Stored as a long; this class sets no unit for it and never compares it with the current
     * time.
     */
    private long uploadTokenDeadLine;
    /**
     * sourceKey and cloudType are absent from the sample above; both stay null until their setters
     * are called.
     */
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
