/*
 * Sets Glide's global configuration. When Glide initializes, applyOptions sets the in-memory
 * resource cache and the bitmap pool to 5M each. It also places a 20M disk cache under external
 * storage and makes requests decode as RGB_565 without hardware bitmaps by default. Manifest
 * scanning for other modules is turned off.
 */
package com.brirevan.library;

import android.content.Context;
import android.os.Environment;

import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.engine.bitmap_recycle.LruBitmapPool;
import com.bumptech.glide.load.engine.cache.DiskLruCacheFactory;
import com.bumptech.glide.load.engine.cache.LruResourceCache;
import com.bumptech.glide.module.AppGlideModule;
import com.bumptech.glide.request.RequestOptions;

import java.io.File;

/**
 * <p>给定一个图片加载时的基本默认配置项
 * <p>其中，方法 applyOptions 是配置其它 Glide 选项的地方，在此处将内存缓存设为5M、磁盘缓存设为20M，同时设置默认解码格式为RGB_565
 */
public class CustomAppGlideModule extends AppGlideModule {

    /**
     * 内存缓存,最大容量为5M
     */
    private static final int MEMORY_CACHE_SIZE = 1024 * 1024 * 5;

    /**
     * 较小的内存缓存容量,2M
     */
    private static final int MEMORY_CACHE_SIZE_SMALL = 1024 * 1024 * 2;

    /**
     * 较大的内存缓存容量,6M
     */
    private static final int MEMORY_CACHE_SIZE_LARGE = 1024 * 1024 * 6;

    /**
     * 硬盘缓存,最大容量为20M
     */
    private static final int DISK_CACHE_SIZE = 1024 * 1024 * 20;


    @Override
    public boolean isManifestParsingEnabled() {
        // Returning false makes Glide skip looking for module declarations in the manifest, so
        // modules declared there are not loaded.
        return false;
    }

    @Override
    public void applyOptions(Context context, GlideBuilder builder) {
        configureCaches(context, builder);
        super.applyOptions(context, builder);
    }

    /**
     * 配置缓存
     */
    private void configureCaches(Context context, GlideBuilder builder) {
        //Set memory cache size
        builder.setMemoryCache(new LruResourceCache(MEMORY_CACHE_SIZE));
        // The bitmap pool reuses the 5M limit, so cached resources and pooled bitmaps may together
        // hold up to 10M.
        builder.setBitmapPool(new LruBitmapPool(MEMORY_CACHE_SIZE));

        //Set disk cache size
        File sdcardDir = Environment.getExternalStorageDirectory();
        String path = sdcardDir.getPath();
        // The cache folder glide_cache sits at the root of external storage and is capped at
        // DISK_CACHE_SIZE bytes.
        builder.setDiskCache(new DiskLruCacheFactory(path, "glide_cache", DISK_CACHE_SIZE));

        //Set default options
        builder.setDefaultRequestOptions(new RequestOptions().format(DecodeFormat.PREFER_RGB_565).disallowHardwareConfig());
    }
}
