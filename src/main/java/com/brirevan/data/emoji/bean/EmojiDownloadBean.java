package com.brirevan.data.emoji.bean;

import com.brirevan.data.emoji.behavior.EmojiLoadUploadHelper;
import com.brirevan.qiniu.ICloudManager;

/**
 * 等待下载的表情文件
 */
public class EmojiDownloadBean {

    private String fileName;

    private String filePath;

    private String downloadUrl;

    private EmojiLoadUploadHelper uploadHelper;

    private ICloudManager.OnDownLoadListener onDownLoadListener;

    public EmojiDownloadBean(String fileName, String filePath, String downloadUrl, EmojiLoadUploadHelper uploadHelper, ICloudManager.OnDownLoadListener onDownLoadListener) {
        this.fileName = fileName;
        this.filePath = filePath;
        this.downloadUrl = downloadUrl;
        this.uploadHelper = uploadHelper;
        this.onDownLoadListener = onDownLoadListener;
    }

    public String getFileName() {
        return fileName;
    }

    public String getFilePath() {
        return filePath;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public EmojiLoadUploadHelper getUploadHelper() {
        return uploadHelper;
    }

    public ICloudManager.OnDownLoadListener getOnDownLoadListener() {
        return onDownLoadListener;
    }
}
