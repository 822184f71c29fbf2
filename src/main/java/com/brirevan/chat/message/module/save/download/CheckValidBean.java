/*
 * Mutable state for one save. CheckFileManager fills it from the message and passes it to the
 * file-check requests. It then adds the server's size data and any refreshed URL, deadline and key
 * before copying it into a DownLoadBean.
 */
package com.brirevan.chat.message.module.save.download;

public class CheckValidBean {
    /**
     * Set from the resource key. startDownLoadd later puts a time and UUID prefix in front of it,
     * but only in the DownLoadBean.
     */
    private String fileName; // 文件名
    /**
     * Sender watch id, or the account id looked up by IM account id; it stays null when neither is
     * found.
     */
    private String userId;
    /**
     * Download URL from the message, which getNewUrl replaces when the deadline has passed.
     */
    private String fileUrl;
    /**
     * Path of the local copy; deleteCachePicture deletes the file at this path when the check
     * finds the file illegal.
     */
    private String localPath;
    /**
     * Only set for photo messages.
     */
    private String trackMd5Value;
    /**
     * Holds one of the Constants.MsgSaveType codes.
     */
    private int type; //1:图片 2：灵动图 3：video
    private boolean isSendMsg;
    private String senderName;
    /**
     * Needed to reload and update the stored message; database updates stop when it is empty.
     */
    private String msgId;
    /**
     * Resource key; after a URL refresh it holds the key returned by the server.
     */
    private String key;
    /**
     * Milliseconds compared with server-synced time; any value at or below the current time
     * triggers a URL refresh, and 0 always does.
     */
    private long urlDeadline;
    private long conversationId;
    private long senderImAccountId;
    private int conversationType;
    /**
     * This field and the size-check flag below are copied from CheckResult and passed on to the
     * download.
     */
    private long fileSize;
    private boolean isNeedCheckFileSize;
    /**
     * generateCheckValidBean always sets this to 1 before the check.
     */
    private int getFSize;
    /**
     * Copied from CheckResult and passed on to the download.
     */
    private String geniusNumber;

    public boolean isNeedCheckFileSize() {

        return isNeedCheckFileSize;
    }

    public void setNeedCheckFileSize(boolean needCheckFileSize) {
        isNeedCheckFileSize = needCheckFileSize;
    }

    public long getFileSize() {

        return fileSize;
    }

    public void setFileSize(long fileSize) {
        this.fileSize = fileSize;
    }

    public int getGetFSize() {
        return getFSize;
    }

    public void setGetFSize(int getFSize) {
        this.getFSize = getFSize;
    }



    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getFileUrl() {
        return fileUrl;
    }

    public void setFileUrl(String fileUrl) {
        this.fileUrl = fileUrl;
    }

    public String getLocalPath() {
        return localPath;
    }

    public void setLocalPath(String localPath) {
        this.localPath = localPath;
    }

    public String getTrackMd5Value() {
        return trackMd5Value;
    }

    public void setTrackMd5Value(String trackMd5Value) {
        this.trackMd5Value = trackMd5Value;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public boolean isSendMsg() {
        return isSendMsg;
    }

    public void setSendMsg(boolean sendMsg) {
        isSendMsg = sendMsg;
    }

    public String getSenderName() {
        return senderName;
    }

    public void setSenderName(String senderName) {
        this.senderName = senderName;
    }

    public String getMsgId() {
        return msgId;
    }

    public void setMsgId(String msgId) {
        this.msgId = msgId;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public long getUrlDeadline() {
        return urlDeadline;
    }

    public void setUrlDeadline(long urlDeadline) {
        this.urlDeadline = urlDeadline;
    }

    public long getConversationId() {
        return conversationId;
    }

    public void setConversationId(long conversationId) {
        this.conversationId = conversationId;
    }

    public long getSenderImAccountId() {
        return senderImAccountId;
    }

    public void setSenderImAccountId(long senderImAccountId) {
        this.senderImAccountId = senderImAccountId;
    }

    public int getConversationType() {
        return conversationType;
    }

    public void setConversationType(int conversationType) {
        this.conversationType = conversationType;
    }

    public String getGeniusNumber() {
        return geniusNumber;
    }

    public void setGeniusNumber(String geniusNumber) {
        this.geniusNumber = geniusNumber;
    }


    @Override
    public String toString() {
        return "CheckValidBean{" +
                "fileName='" + fileName + '\'' +
                ", userId='" + userId + '\'' +
                ", fileUrl='" + fileUrl + '\'' +
                ", localPath='" + localPath + '\'' +
                ", trackMd5Value='" + trackMd5Value + '\'' +
                ", type=" + type +
                ", isSendMsg=" + isSendMsg +
                ", senderName='" + senderName + '\'' +
                ", msgId='" + msgId + '\'' +
                ", key='" + key + '\'' +
                ", urlDeadline=" + urlDeadline +
                ", conversationId=" + conversationId +
                ", senderImAccountId=" + senderImAccountId +
                ", conversationType=" + conversationType +
                ", geniusNumber='" + geniusNumber + '\'' +
                ", isNeedCheckFileSize='" + isNeedCheckFileSize + '\'' +
                ", fileSize='" + fileSize + '\'' +
                '}';
    }
}
