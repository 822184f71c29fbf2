/*
 * Decides what percentage of watch storage camera emojis may use, looked up by watch model. The
 * configuration is parsed once from a module-switch JSON string into a static LimitStorage and
 * cached. initLimitStorage does that lookup on the IO scheduler and delivers the percentage on the
 * Android main thread.
 */
package com.brirevan.data.emoji.bean;

import android.content.Context;

import com.brirevan.utils.encode.JSONUtil;
import com.brirevan.log.LogUtil;
import com.brirevan.switchs.module.ModuleSwitchUtil;
import com.brirevan.utils.system.WatchModelUtil;

import java.util.HashMap;
import java.util.concurrent.Callable;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 拍照表情存储空间限制
 */
public class LimitStorage {
    private static final String TAG = "LimitStorage";

    /**
     * 默认拍照表情占用手表存储空间的比例
     */
    public static final int DEFAULT_ALLOW_EMOJI_STORAGE = 70;

    /**
     * Process-wide cache of the parsed configuration; it stays null until a parse yields an object
     * and is never refreshed once set.
     */
    private static LimitStorage requiredStorageLimit;

    private int defaultStorage; // 默认手表存储空间的允许占用空间
    private HashMap<String, Integer> storageLimit; // 各型号对应的占用存储空间  key:手表型号 value:允许占用手表存储空间的百分比


    public int getDefaultStorage() {
        return defaultStorage;
    }

    public void setDefaultStorage(int defaultStorage) {
        this.defaultStorage = defaultStorage;
    }

    public HashMap<String, Integer> getStorageLimit() {
        return storageLimit;
    }

    public void setStorageLimit(HashMap<String, Integer> storageLimit) {
        this.storageLimit = storageLimit;
    }

    @Override
    public String toString() {
        return "storageLimit=" + storageLimit
                + ", defaultStorage=" + defaultStorage;
    }

    /**
     * 获取不同型号手表的允许拍照表情占用手表存储空间的百分比
     */
    public static Observable<Integer> initLimitStorage(final Context mContext) {
        // fromCallable defers the work until subscription, so nothing is read until a caller
        // subscribes.
        return Observable.fromCallable(new Callable<Integer>() {
            @Override
            public Integer call() throws Exception {
                queryRequiredStorageLimit(mContext);
                return getStorageLimit(WatchModelUtil.getWatchModel(), requiredStorageLimit);
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * 获取手表型号对应的手表存储空间的允许拍照表情占用手表存储空间的百分比
     *
     * @param watchModel 手表型号
     * @param limit 存储空间配置
     * @return 手表存储空间的允许拍照表情占用手表存储空间的百分比
     */
    private static int getStorageLimit(String watchModel, LimitStorage limit) {
        if (limit == null) {
            return DEFAULT_ALLOW_EMOJI_STORAGE;
        }

        int defaultStorage = limit.getDefaultStorage();
        // A zero default is treated as unset; for example, JSON without defaultStorage yields 70.
        defaultStorage = defaultStorage == 0 ? DEFAULT_ALLOW_EMOJI_STORAGE : defaultStorage;
        HashMap<String, Integer> storageLimit = limit.getStorageLimit();
        // Falls back to the default when the map is absent, empty or has no entry for this model;
        // for example, the map {"A":50} gives 50 for model "A" and the default for model "B".
        if (storageLimit == null || storageLimit.size() == 0 || !storageLimit.containsKey(watchModel)) {
            return defaultStorage;
        }
        return storageLimit.get(watchModel);
    }

    /**
     * 获取拍照表情存储空间配置
     */
    public static void queryRequiredStorageLimit(Context context) {
        // The early return makes later calls cheap; if parsing produced null, the next call tries
        // again.
        if (requiredStorageLimit != null) {
            return;
        }
        requiredStorageLimit = JSONUtil.fromJson(ModuleSwitchUtil.getSwitchExtra(
                context, 3187, ""), LimitStorage.class);
        LogUtil.d(TAG, "get storageLimit by module switch, requiredStorageLimit: " + requiredStorageLimit);
    }
}
