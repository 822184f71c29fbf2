package com.brirevan.framework.videoplayer.cache;

import com.brirevan.log.LogUtil;

/**
 * 缓存管理工厂：按设置的缓存管理类提供实例
 */
public class CacheFactory {

    private static final String TAG = "CacheFactory";

    private static Class<? extends ProxyCacheManager> cacheManager;

    public static void setCacheManager(Class<? extends ProxyCacheManager> manager) {
        cacheManager = manager;
    }

    public static ProxyCacheManager getCacheManager() {
        if (cacheManager == null || cacheManager == ProxyCacheManager.class) {
            return ProxyCacheManager.instance();
        }
        try {
            return cacheManager.newInstance();
        } catch (Exception e) {
            LogUtil.e(TAG, "create cache manager fail, use default", e);
            return ProxyCacheManager.instance();
        }
    }
}
