package com.brirevan.lib.datamanager.cache;

/**
 * 缓存开关量。
 */
public final class CacheProperty {
    /**
     * 缓存开关量。
     */
    public static boolean enabled = false;
}
