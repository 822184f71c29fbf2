package com.brirevan.deal.message.serve;

import com.brirevan.bean.init.WeiChatApp;
import com.brirevan.log.LogUtil;
import com.brirevan.qiniu.ICloudManager;
import com.brirevan.qiniu.ICloudService;

/**
 * 视频及缩略图上传
 */
public class VideoUploadManager {

    private static final String TAG = "VideoUploadManager";

    /**
     * 使用上传凭证上传文件
     *
     * @return 本次上传的tag
     */
    public static String uploadVideoFile(String filePath, String uploadToken, String key,
                                         ICloudManager.OnUpLoadListener listener) {
        LogUtil.d(TAG, "uploadVideoFile: filePath = [" + filePath + "], key = [" + key + "]");
        return ICloudService.uploadFile(WeiChatApp.getAppContext(), filePath, key, uploadToken, listener);
    }
}
