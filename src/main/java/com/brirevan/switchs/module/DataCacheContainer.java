/*
 * Thin cache over a ConcurrentHashMap: put drops a null key or value without error, get returns
 * null for a null key instead of throwing, and count only sets the map's initial capacity.
 */
package com.brirevan.switchs.module;

import java.util.concurrent.ConcurrentHashMap;

/**
 * 用来缓存数据的容器
 */
public class DataCacheContainer<T, Z> {

	public static final int INVALID_VALUE = -1;

	private ConcurrentHashMap<T, Z> cache;
	
	public DataCacheContainer(int count) {
		cache = new ConcurrentHashMap<>(count);
	}

	public void put(T key, Z value) {
		if (key != null && value != null) {
			cache.put(key, value);
		}
	}

	public Z get(T key) {
		if (key == null) {
			return null;
		}
		Z result = cache.get(key);
		return result == null ? null : result;
	}

	public void remove(T key) {
		cache.remove(key);
	}

	public void clear() {
		cache.clear();
	}
	
}
