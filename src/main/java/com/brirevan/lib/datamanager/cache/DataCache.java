package com.brirevan.lib.datamanager.cache;

/**
 * 缓存方案的基类。
 *
 * <p>若缓存使用依赖于额外的参数（如 LRU 算法的缓存容量），需要通过使用{@link DataDelegateBuilder.BuildArgs 缓存方案构造参数}来构造。
 */
public abstract class DataCache<T> extends DataAccessDelegate<T> {
    /**
     * Only subclasses construct this, passing the real data access that the cache sits in front
     * of.
     */
    protected DataCache(IDataAccess<T> access) {
        super(access);
    }
}
