// Stand-in for the watch contacts app's client library (com.brirevan.contactapi): the memory
// cache of decoded contact heads, keyed by picture path, size and update time.
package com.brirevan.contactapi.contacthead.impl;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.LruCache;

public class ContactHeadCacheServeImpl {

    private static final int MAX_SIZE = 4 * 1024 * 1024;

    private static volatile ContactHeadCacheServeImpl instance;

    private final LruCache<String, Bitmap> cache = new LruCache<String, Bitmap>(MAX_SIZE) {
        @Override
        protected int sizeOf(String key, Bitmap value) {
            return value.getByteCount();
        }
    };

    public static ContactHeadCacheServeImpl getInstance(Context context) {
        if (instance == null) {
            synchronized (ContactHeadCacheServeImpl.class) {
                if (instance == null) {
                    instance = new ContactHeadCacheServeImpl();
                }
            }
        }
        return instance;
    }

    Bitmap get(String key) {
        return cache.get(key);
    }

    void put(String key, Bitmap bitmap) {
        cache.put(key, bitmap);
    }

    public void clearCache() {
        cache.evictAll();
    }
}
