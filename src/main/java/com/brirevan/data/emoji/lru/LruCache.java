/*
 * Bounded cache of series emoji details keyed by integer, built on LinkedHashMap's access order.
 */
package com.brirevan.data.emoji.lru;

import com.brirevan.data.emoji.bean.SeriesEmojiDetail;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * LRU cache of series emoji details, holding at most maxSize entries.
 */

public class LruCache extends LinkedHashMap<Integer, SeriesEmojiDetail> {
    private int maxSize;

    public LruCache(int maxSize) {
        // The true flag selects access order, so each get moves its entry to the tail and the head
        // is the least recently used.
        super(maxSize, 0.75F, true);
        this.maxSize = maxSize;
    }

    public SeriesEmojiDetail getValue(int  index) {
        return super.get(index);
    }

    public void putValue(int index, SeriesEmojiDetail str) {
        if (str == null) {
            return;
        }
        super.put(index, str);
    }

    @Override
    protected boolean removeEldestEntry(Map.Entry<Integer, SeriesEmojiDetail> eldest) {
        // Runs after each insertion; with maxSize 3, a fourth distinct put makes size 4 and evicts
        // the least recently accessed key.
        return size() > this.maxSize;
    }
}
