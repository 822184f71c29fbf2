package com.brirevan.framework.videoplayer.cache;

import android.content.Context;

import com.brirevan.framework.videoplayer.videocache.HttpProxyCacheServer;
import com.brirevan.log.LogUtil;

import java.io.File;

/**
 * 视频缓存管理：按缓存目录持有缓存服务，播放前把地址换成已缓存的本地文件
 */
public class ProxyCacheManager {

    private static final String TAG = "ProxyCacheManager";

    private static ProxyCacheManager proxyCacheManager;

    private HttpProxyCacheServer proxy;

    public static synchronized ProxyCacheManager instance() {
        if (proxyCacheManager == null) {
            proxyCacheManager = new ProxyCacheManager();
        }
        return proxyCacheManager;
    }

    /**
     * 预加载使用的缓存服务，没有缓存目录时为 null
     */
    public static HttpProxyCacheServer getPreLoadProxy(Context context, File cacheDir) {
        if (cacheDir == null) {
            return null;
        }
        return instance().getProxy(cacheDir);
    }

    private synchronized HttpProxyCacheServer getProxy(File cacheDir) {
        if (proxy == null || !proxy.getCacheRoot().equals(cacheDir)) {
            if (proxy != null) {
                proxy.shutdown();
            }
            proxy = new HttpProxyCacheServer(cacheDir);
        }
        return proxy;
    }

    /**
     * 返回实际播放的地址：缓存目录中已完整缓存时为本地文件，否则为原地址
     */
    public String doCacheLogic(Context context, String url, File cachePath) {
        if (cachePath == null) {
            return url;
        }
        String playUrl = getProxy(cachePath).getProxyUrl(url);
        LogUtil.d(TAG, "doCacheLogic url:" + url + " playUrl:" + playUrl);
        return playUrl;
    }

    public synchronized void releaseServer() {
        if (proxy != null) {
            proxy.shutdown();
            proxy = null;
        }
    }
}
