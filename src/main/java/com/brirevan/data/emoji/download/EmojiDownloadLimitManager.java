/*
 * Limits emoji downloads through ICloudService to three at a time and ignores a request whose URL
 * is already downloading. downLoadEmojiFile checks and claims a URL slot while holding the
 * waitingQueue lock, or parks the request as an EmojiDownloadBean when every slot is taken. The
 * wrapper listener it hands to ICloudService calls onDownloadFinish on error or finish. That frees
 * the slot and restarts the oldest parked request before the caller's own listener is told.
 */
package com.brirevan.data.emoji.download;

import com.brirevan.bigdata.common.utils.ContextUtils;
import com.brirevan.data.emoji.bean.EmojiDownloadBean;
import com.brirevan.data.emoji.behavior.EmojiLoadUploadHelper;
import com.brirevan.log.LogUtil;
import com.brirevan.qiniu.ICloudManager;
import com.brirevan.qiniu.ICloudService;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicReference;

public class EmojiDownloadLimitManager {
    private static final String TAG = "EmojiDownloadLimitManager";
    /**
     * Compared with >= against the number of URLs in flight, so a fourth request made while three
     * are running is queued.
     */
    private static final int MAX_CONCURRENT = 3;
    private static final AtomicReference<EmojiDownloadLimitManager> INSTANCE = new AtomicReference<>(); // 使用原子性的引用类进行单例类型存储
    protected ConcurrentHashMap<String, Boolean> downloadingUrls = new ConcurrentHashMap<>();           // 正在下载的url集合
    /**
     * First in, first out: requests are appended and onDownloadFinish takes index 0. It also
     * serves as the lock for the check-and-claim steps, and it may hold the same URL more than
     * once.
     */
    private CopyOnWriteArrayList<EmojiDownloadBean> waitingQueue = new CopyOnWriteArrayList<>();         // 下载等待队列



    private EmojiDownloadLimitManager() {
    }

    public static EmojiDownloadLimitManager getInstance() {
        EmojiDownloadLimitManager instance = null;
        // 使用CAS的无锁策略实现单例模式，两个线程同时访问getInstance，如果此时instance为空，则只有一个线程创建成功
        do {
            instance = INSTANCE.get();
            if (null != instance) {
                break;
            }
            instance = new EmojiDownloadLimitManager();
        } while (!INSTANCE.compareAndSet(null, instance));
        return instance;
    }
    /**
     * 下载七牛的图片
     *
     * @param fileName          下载后保存的文件名
     * @param downloadUrl       图片地址
     * @param downloadListener  下载的回调
     */
    public void downLoadEmojiFile(final String fileName, final String filePath, final String downloadUrl,
                                  EmojiLoadUploadHelper uploadHelper, final ICloudManager.OnDownLoadListener downloadListener) {
        synchronized (waitingQueue) {
        // A duplicate returns without being queued and without any downloadListener callback.
        if (downloadingUrls.containsKey(downloadUrl)) {                     // 当前正在下载对应的downloadUrl
            LogUtil.d(TAG,"downLoadEmojiFile: isDownLoadNow downloadUrl = [" + downloadUrl + "]");
            return;
        }

        if (downloadingUrls.size() >= MAX_CONCURRENT) {                     // 新增加一个Url，判断当前下载数组是否到达阀值
            LogUtil.d(TAG,"downLoadEmojiFile: 放入队列 fileName = [" + fileName + "]");
            waitingQueue.add(new EmojiDownloadBean(fileName, filePath, downloadUrl, uploadHelper, downloadListener));
            return;
        } else {
            LogUtil.d(TAG,"downLoadEmojiFile: fileName = [" + fileName + "], filePath = [" + filePath + "], downloadUrl = ["
                    + downloadUrl + "]");
            if (uploadHelper != null){
                // The start time is recorded only when a download really begins; a queued request
                // is recorded later, when onDownloadFinish resubmits it with the same helper.
                uploadHelper.recordStartDownloadTime(fileName);
            }

        }

        downloadingUrls.put(downloadUrl, true);
        }
        ICloudManager.OnDownLoadListener listener = new ICloudManager.OnDownLoadListener() {
            @Override
            public void onProgress(long l, long l1) {
                if (downloadListener != null){
                    downloadListener.onProgress(l,l1);
                }
            }

            @Override
            public void onError(int i, String s) {
                // For both error and finish, the slot is freed and the next queued download
                // started before the caller's listener is notified.
                onDownloadFinish(downloadUrl);
                if (downloadListener != null){
                    downloadListener.onError(i,s);
                }
            }

            @Override
            public void onFinish(byte[] bytes) {
                onDownloadFinish(downloadUrl);
                if (downloadListener != null){
                    downloadListener.onFinish(bytes);
                }
            }
        };
        ICloudService.downLoadForFile(ContextUtils.getContext(), downloadUrl, filePath, fileName, listener);
    }

    /**
     * 下载结束后移除对应url，并继续下载等待队列中的任务
     */
    private void onDownloadFinish(String downLoadUrl) {                                                   // 在返回成功或失败调用该函数
        EmojiDownloadBean emojiDownloadBean = null;
        // Removing the URL and dequeuing happen under one lock, so two finishing downloads cannot
        // take the same queued request.
        synchronized (waitingQueue){
            downloadingUrls.remove(downLoadUrl);
            if (waitingQueue.size() <= 0 ){         // 判断队列中是否有数据
                return;
            }
            emojiDownloadBean = waitingQueue.remove(0);

        if (emojiDownloadBean == null) {
            return;
        }
        LogUtil.d(TAG,"onDownloadFinish: continue download");
        // Still inside the lock; Java monitors are reentrant, so downLoadEmojiFile's own
        // synchronized block succeeds on this thread. Example: with three running and one queued,
        // the set drops to two here, so the resubmitted request passes the limit check and starts.
        downLoadEmojiFile(emojiDownloadBean.getFileName(),
                emojiDownloadBean.getFilePath(),
                emojiDownloadBean.getDownloadUrl(),
                emojiDownloadBean.getUploadHelper(),
                emojiDownloadBean.getOnDownLoadListener());
        }
    }

}
