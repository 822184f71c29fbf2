/*
 * Declares the router contract for the backup module and the method id that call dispatches on.
 */
package com.brirevan.backup.router;

import android.content.Context;

import com.brirevan.router.service.IRouterMethod;

public interface IBackUpService extends IRouterMethod {
    //开启服务转移暂存语音文件到Voice文件夹中
    int METHOD_START_COPY_VOICE_FILE_SERVICE = 1;
    
    void startCopyVoiceService(Context context);
}
