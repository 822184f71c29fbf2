package com.brirevan.downloadlib;

import android.content.Context;

import com.brirevan.downloadlib.config.DownloadConfig;
import com.brirevan.downloadlib.executor.Core;
import com.brirevan.downloadlib.internal.ComponentHolder;
import com.brirevan.downloadlib.request.DownloadRequestBuilder;
import com.brirevan.downloadlib.request.DownloadRequestQueue;
import com.brirevan.downloadlib.service.NetworkServiceManager;
import com.brirevan.downloadlib.util.DataUtil;
import com.brirevan.log.LogUtil;

/**
 * 下载库入口：第一次下载时初始化配置、请求队列和网络监听，队列取消为空时释放
 */
public class Download {

    private static final String TAG = "downloadlib_tag";

    private static boolean initialized;

    private Download() {
    }

    private static synchronized void initIfNeeded(Context context) {
        if (initialized) {
            return;
        }
        Context appContext = context.getApplicationContext();
        ComponentHolder.getInstance().init(appContext, new DownloadConfig());
        DownloadRequestQueue.init();
        NetworkServiceManager.start(appContext);
        initialized = true;
        LogUtil.d(TAG, "Download init");
    }

    /**
     * 创建下载请求，文件保存为 dirPath/fileName
     */
    public static DownloadRequestBuilder download(Context context, String url, String dirPath, String fileName) {
        initIfNeeded(context);
        return new DownloadRequestBuilder(url, dirPath, fileName, 0);
    }

    public static void cancel(int downloadId) {
        DownloadRequestQueue.getInstance().cancel(downloadId);
    }

    /**
     * 删除days天以前的下载记录及其临时文件
     */
    public static void cleanUp(int days) {
        DataUtil.deleteExpiredRecords(days);
    }

    /**
     * 停止网络监听并关闭线程池，下次下载时重新初始化
     */
    public static synchronized void release() {
        if (!initialized) {
            return;
        }
        initialized = false;
        NetworkServiceManager.stop();
        Core.shutDown();
        LogUtil.d(TAG, "Download release");
    }
}
