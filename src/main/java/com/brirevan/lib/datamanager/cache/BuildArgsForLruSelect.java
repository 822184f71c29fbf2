/*
 * Turns a capacity and an optional cloner into the cache delegate the builder asks for through
 * create. The LRU cache always reads through the builder's dataAccess, and a non-null cloner only
 * adds an ItemAndListCloneDelegate wrapper around it.
 */
package com.brirevan.lib.datamanager.cache;

/**
 * LRU 策略实现的缓存方案构造参数。
 */
public class BuildArgsForLruSelect<T> implements DataDelegateBuilder.BuildArgs<T> {
    private final int capacity;
    private Cloner<T> cloner;

    /**
     * 创建缓存方案的构造参数
     *
     * @param capacity 缓存容量
     * @param cloner   对象深度复制器，为 null 时不复制
     */
    public BuildArgsForLruSelect(int capacity, Cloner<T> cloner) {
        this.capacity = capacity;
        this.cloner = cloner;
    }

    /**
     * 创建缓存方案的构造参数
     *
     * @param capacity 缓存容量
     */
    public BuildArgsForLruSelect(int capacity) {
        this(capacity, null);
    }

    @Override
    public DataAccessDelegate<T> create(DataDelegateBuilder<T> context) {
        // A null cloner means no wrapping.
        if (cloner == null) {
            return new DataCache_LruSelect<>(context.dataAccess, capacity);
        } else {
            return new ItemAndListCloneDelegate<>(new DataCache_LruSelect<>(context.dataAccess, capacity), cloner);
        }
    }
}
