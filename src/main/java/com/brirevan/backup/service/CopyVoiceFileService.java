/*
 * Moves voice files from a staging folder into the voice folder, running onHandleIntent on the
 * IntentService worker thread. The static start reads a saved flag and launches the service only
 * while the copy is not yet marked done. A successful copy sets that flag and deletes the source
 * folder.
 */
package com.brirevan.backup.service;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

import com.brirevan.bean.util.ChatFileManager;
import com.brirevan.bean.util.SharedTool;
import com.brirevan.log.LogUtil;
import com.brirevan.utils.storage.FileUtils;

/**
 * 把暂存的语音文件拷贝到语音文件夹中
 */
public class CopyVoiceFileService extends IntentService {
    private static final String LOG_TAG = "XTC_WEICHAT_CopyVoiceFileService";

    public CopyVoiceFileService() {
        super("CopyVoiceFileService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        String extVoiceDir = ChatFileManager.getExtVoiceDir(this);
        try {
            boolean copyResult = FileUtils.copyDir(extVoiceDir, ChatFileManager.getVoiceDir());
            LogUtil.d(LOG_TAG, "onHandleIntent: copyResult = [" + copyResult + "]");
            if (copyResult) {
                SharedTool.saveCopyVoiceFile(this, true);
                FileUtils.deleteDir(extVoiceDir);
            } else if (!FileUtils.isFileExists(extVoiceDir)) {//如果文件夹不存在
                SharedTool.saveCopyVoiceFile(this, true);
            }
        } catch (Exception e) {
            LogUtil.e(LOG_TAG, "onHandleIntent: error", e);
        }
    }

    public static void start(Context context){
        boolean copyVoiceFile = SharedTool.isCopyVoiceFile(context);
        if (copyVoiceFile) {
            LogUtil.d(LOG_TAG, "迁移的暂存语音已经拷贝过");
        } else {
            LogUtil.d(LOG_TAG, "start");
            context.startService(new Intent(context, CopyVoiceFileService.class));
        }
    }
}
