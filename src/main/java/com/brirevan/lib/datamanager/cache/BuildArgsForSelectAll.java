/*
 * Holds checked size limits, a field-access helper and an optional cloner, and turns them into a
 * select-all cache delegate when the builder calls create. The cache is built over the builder's
 * dataAccess, and a non-null cloner wraps it in ItemCloneDelegate.
 */
package com.brirevan.lib.datamanager.cache;

/**
 * 查询全部缓存策略构造参数。
 */
public class BuildArgsForSelectAll<T> implements DataDelegateBuilder.BuildArgs<T> {
    private final FieldAccessHelper<T> helper;
    private final int singleItemSize;
    private final long maxCacheSize;
    private Cloner<T> cloner;

    /**
     * 创建缓存方案的构造参数
     *
     * @param helper         字段访问辅助类
     * @param cloner         对象深度复制器
     * @param singleItemSize 单个对象的大小
     * @param maxCacheSize   最大缓存容量限制
     * @throws IllegalArgumentException 单个对象的大小必须为正数或者最大缓存容量必须为正数且大于单个对象的大小
     */
    public BuildArgsForSelectAll(FieldAccessHelper<T> helper, Cloner<T> cloner, int singleItemSize, long maxCacheSize) {
        this.helper = helper;
        this.cloner = cloner;
        if (singleItemSize <= 0) throw new IllegalArgumentException("singleItemSize 必须为正数");
        // maxCacheSize must be larger than singleItemSize, leaving room for at least one item:
        // singleItemSize 100 with maxCacheSize 100 throws, while 101 passes.
        if (maxCacheSize <= 0 || maxCacheSize <= singleItemSize) throw new IllegalArgumentException("maxCacheSize 必须为正数且大于 singleItemSize");
        this.singleItemSize = singleItemSize;
        this.maxCacheSize = maxCacheSize;
    }


    /**
     * 创建缓存方案的构造参数
     *
     * @param helper            字段访问辅助类
     * @param singleItemSize    单个对象的大小
     * @param maxCacheSize      最大缓存容量限制
     * @throws IllegalArgumentException 单个对象的大小必须为正数或者最大缓存容量必须为正数且大于单个对象的大小
     */
    public BuildArgsForSelectAll(FieldAccessHelper<T> helper, int singleItemSize, long maxCacheSize) {
        // Passes a null cloner, so create returns the unwrapped cache.
        this(helper, null, singleItemSize, maxCacheSize);
    }

    @Override
    public DataAccessDelegate<T> create(DataDelegateBuilder<T> builder) {
        if (cloner == null) {
            return new DataCache_SelectAll<>(builder.dataAccess, helper, singleItemSize, maxCacheSize);
        } else {
            return new ItemCloneDelegate<>(new DataCache_SelectAll<>(builder.dataAccess, helper, singleItemSize, maxCacheSize), cloner);
        }
    }
}
