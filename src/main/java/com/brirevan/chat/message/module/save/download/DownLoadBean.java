/*
 * Mutable data object describing one file to download and save, filled through setters.
 * DownLoadImageManager queues it, and DownImageCacheAsyncTask reads it to pick the URL, the target
 * path and whether to check the file size.
 */
package com.brirevan.chat.message.module.save.download;

/**
 * Data describing a file to download
 */

public class DownLoadBean {

	/**
	 * File address
	 */
	private String url;
	/**
	 * File Name
	 */
	private String fileName;
	/**
	 * File type
	 */
	private int type;
	/**
	 * Save the path of local files
	 */
	private String localPath;
	/**
	 * Track the MD5 file value
	 */
	private String trackMd5Value;
	/**
	 * Carried along with the request and printed by toString.
	 */
	private boolean isSendMsg;
	/**
	 * Sender name
	 */
	private String senderName;
	private String key;
	/**
	 * URL expiration time
	 */
	private long urlDeadline;
	/**
	 * Conversation id
	 */
	private long conversationId;
	/**
	 * Sender's IM ID
	 */
	private long senderImAccountId;
	/**
	 * Conversation type
	 */
	private int conversationType;

	/**
	 * Sender's genius number
	 */
	private String geniusNumber;
	/**
	 * Whether the need to verify the file size
	 */
	private boolean isNeedCheckFileSize;
	/**
	 * File size
	 */
	private long fileSize;

	/**
	 * Read by checkFileValid; when false, every size comparison passes.
	 */
	public boolean isNeedCheckFileSize() {
		return isNeedCheckFileSize;
	}

	public void setNeedCheckFileSize(boolean needCheckFileSize) {
		isNeedCheckFileSize = needCheckFileSize;
	}

	/**
	 * Expected size in bytes; with size checks on, the downloaded file's length must match it
	 * exactly.
	 */
	public long getFileSize() {
		return fileSize;
	}

	public void setFileSize(long fileSize) {
		this.fileSize = fileSize;
	}

	/**
	 * Fields keep Java defaults until set, so a fresh bean has type 0, which maps to the default
	 * album directory, and has size checks off.
	 */
	public DownLoadBean() {

	}

	/**
	 * Glide downloads this URL, and it is also the input to ScreenshotUtils when no track MD5
	 * value is set.
	 */
	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	/**
	 * Must be a bare name with no path separators, or the download task gets no target path and
	 * fails.
	 */
	public String getFileName() {
		return fileName;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	/**
	 * Passed as the task's second execute parameter, and used as the ScreenshotUtils input when
	 * both the MD5 value and the URL are empty.
	 */
	public String getLocalPath() {
		return localPath;
	}

	/**
	 * Selects the save directory, and type 3 makes DownLoadImageManager skip the EXIF value.
	 */
	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public void setLocalPath(String localPath) {
		this.localPath = localPath;
	}

	/**
	 * When non-empty, this is written into the saved file's EXIF Make tag instead of a computed
	 * value.
	 */
	public String getTrackMd5Value() {
		return trackMd5Value;
	}

	public void setTrackMd5Value(String trackMd5Value) {
		this.trackMd5Value = trackMd5Value;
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

	/**
	 * Lists every field and is written to the log for each queued request.
	 */
	@Override
	public String toString() {
		return "DownLoadBean{" +
				"url='" + url + '\'' +
				", fileName='" + fileName + '\'' +
				", type=" + type +
				", localPath='" + localPath + '\'' +
				", trackMd5Value='" + trackMd5Value + '\'' +
				", isSendMsg=" + isSendMsg +
				", senderName='" + senderName + '\'' +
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
