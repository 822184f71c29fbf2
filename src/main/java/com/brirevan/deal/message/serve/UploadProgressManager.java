/*
 * Keeps the latest upload progress per key in one process-wide concurrent map, written as uploads
 * advance and read by code that shows progress. Entries stay until removeUploadProgress is called
 * for their key.
 */
package com.brirevan.deal.message.serve;

import android.text.TextUtils;

import java.util.concurrent.ConcurrentHashMap;

/**
 * 图片视频上传进度单例类
 */
public class UploadProgressManager {
    private static final String TAG = "UploadProgressManager";

    private static volatile UploadProgressManager mInstance;
    private ConcurrentHashMap<String, Double> uploadProgressMap;

    private UploadProgressManager() {
        uploadProgressMap = new ConcurrentHashMap<>();
    }

    public static UploadProgressManager getInstance() {
        if (mInstance == null) {
            synchronized (UploadProgressManager.class) {
                if (mInstance == null) {
                    mInstance = new UploadProgressManager();
                }
            }
        }
        return mInstance;
    }

    /**
     * 添加或更新上传进度
     *
     * @param key      进度key
     * @param progress 进度
     */
    public void addOrUpdateUploadProgress(String key, double progress) {
        // ConcurrentHashMap rejects null keys, so a null key throws NullPointerException here.
        this.uploadProgressMap.put(key, progress);
    }

    /**
     * 移除上传进度
     *
     * @param key 进度key
     */
    public void removeUploadProgress(String key) {
        this.uploadProgressMap.remove(key);
    }

    /**
     * 获取上传进度
     *
     * @param key 进度key
     * @return 进度
     */
    public double getUploadProgress(String key) {
        // An empty or null key, or a key with no entry, reads as 0.
        if (TextUtils.isEmpty(key)) {
            return 0;
        }
        Double value = this.uploadProgressMap.get(key);
        return value != null ? value : 0;
    }
}
