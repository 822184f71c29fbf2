/*
 * Forwards each IDataAccess call unchanged to one wrapped IDataAccess and returns its result as
 * is, so subclasses can override only the operations they intercept and inherit the rest. Wrappers
 * can be stacked, as the builders do when a clone delegate surrounds a cache. close walks down
 * such a chain and stops at the first inner object that is not a DataAccessDelegate. The wrapped
 * object is fixed at construction and exposed through getDelegate.
 */
package com.brirevan.lib.datamanager.cache;

import java.util.List;
import java.util.Map;

/**
 * DataCache 的基类
 * @param <T> 值对象类型
 */
public class DataAccessDelegate<T> implements IDataAccess<T> {
    /**
     * Final and set once. Every forwarding method reads it, so a null here only fails when an
     * operation is first called.
     */
    private final IDataAccess<T> delegate;

    /**
     * Protected, so instances come from subclasses such as caches, which pass in the next layer
     * down.
     */
    protected DataAccessDelegate(IDataAccess<T> delegate) {
        this.delegate = delegate;
    }

    /**
     * Holds nothing of its own to close and only recurses into an inner DataAccessDelegate. In a
     * clone delegate over a cache, the cache's close runs, while a plain IDataAccess at the bottom
     * is not closed here.
     */
    public void close() {
        // The raw cast is used because the instanceof check cannot name the generic parameter.
        if (delegate instanceof DataAccessDelegate){
            ((DataAccessDelegate) delegate).close();
        }
    }

    /**
     * 获得代理对象。缓存对象包含一个实际的数据访问者
     * @return 此方法返回已设置的实际数据访问者对象
     */
    public IDataAccess<T> getDelegate(){
        // Returns the immediate inner layer, not the bottom of the chain, so reaching the real
        // store means calling getDelegate repeatedly.
        return delegate;
    }

    /**
     * A subclass that keeps its own copy of data sees none of these calls unless it overrides
     * them, since each one here goes straight to the inner layer.
     */
    @Override
    public boolean clearTable() {
        return delegate.clearTable();
    }

    @Override
    public int deleteAll() {
        return delegate.deleteAll();
    }

    @Override
    public boolean deleteByMap(Map<String, Object> arg1) {
        return delegate.deleteByMap(arg1);
    }

    @Override
    public boolean deleteByColumn(String field, Object value) {
        return delegate.deleteByColumn(field, value);
    }

    @Override
    public boolean deleteForBatch(List<T> t) {
        return delegate.deleteForBatch(t);
    }

    @Override
    public int deleteLtValue(String columnName, Object columnValue) {
        return delegate.deleteLtValue(columnName, columnValue);
    }

    @Override
    public long getCount() {
        return delegate.getCount();
    }

    @Override
    public long getCountByMap(Map<String, Object> columns) {
        return delegate.getCountByMap(columns);
    }

    @Override
    public boolean insert(T t) {
        return delegate.insert(t);
    }

    @Override
    public boolean insertForBatch(List<T> t) {
        return delegate.insertForBatch(t);
    }

    @Override
    public List<T> queryAllByGt(String columnName, Object columnValue) {
        return delegate.queryAllByGt(columnName, columnValue);
    }

    @Override
    public List<T> queryAllByOrder(String order, boolean isAscending) {
        return delegate.queryAllByOrder(order, isAscending);
    }

    @Override
    public List<T> queryAllBySelectColumns(String[] columns) {
        return delegate.queryAllBySelectColumns(columns);
    }

    @Override
    public List<T> queryAllColumnNotNull(String columnName) {
        return delegate.queryAllColumnNotNull(columnName);
    }

    @Override
    public List<T> queryByMap(Map<String, Object> slot) {
        return delegate.queryByMap(slot);
    }

    @Override
    public List<T> queryByColumn(String field, Object value) {
        return delegate.queryByColumn(field, value);
    }

    @Override
    public List<T> queryByOrder(String column, String value, Object order, boolean isDESC) {
        return delegate.queryByOrder(column, value, order, isDESC);
    }

    @Override
    public List<T> queryForAll() {
        return delegate.queryForAll();
    }

    @Override
    public T queryFirstByMap(Map<String, Object> slot) {
        return delegate.queryFirstByMap(slot);
    }

    @Override
    public T queryFirstByColumn(String field, Object value) {
        return delegate.queryFirstByColumn(field, value);
    }

    @Override
    public T queryFirstByMapOrder(Map<String, Object> arg1, String order, boolean isDESC) {
        return delegate.queryFirstByMapOrder(arg1, order, isDESC);
    }

    @Override
    public T queryFirstByColumnOrder(String field, Object value, String order, boolean isAsc) {
        return delegate.queryFirstByColumnOrder(field, value, order, isAsc);
    }

    @Override
    public T queryFirstColumnNotNull(String columnName) {
        return delegate.queryFirstColumnNotNull(columnName);
    }

    /**
     * The boxed Long paging arguments are passed on as they are, null included, and what null
     * means is left to the inner layer.
     */
    @Override
    public List<T> queryPagesByMapOrder(Map<String, Object> slot, String orderField, boolean isDESC, Long pageIndex, Long pageSize) {
        return delegate.queryPagesByMapOrder(slot, orderField, isDESC, pageIndex, pageSize);
    }

    @Override
    public List<T> queryPagesByOrder(String orderField, boolean isDESC, Long pageIndex, Long pageSize) {
        return delegate.queryPagesByOrder(orderField, isDESC, pageIndex, pageSize);
    }

    @Override
    public List<T> queryPagesByColumnOrder(String columnName, Object fieldValue, String order, boolean isDESC, Long pageIndex, Long pageSize) {
        return delegate.queryPagesByColumnOrder(columnName, fieldValue, order, isDESC, pageIndex, pageSize);
    }

    @Override
    public List<T> queryGeByOrder(String fieldName, Object columnValue, boolean isAsc) {
        return delegate.queryGeByOrder(fieldName, columnValue, isAsc);
    }

    @Override
    public List<T> queryLeByOrder(String fieldName, Object columnValue, boolean isAsc) {
        return delegate.queryLeByOrder(fieldName, columnValue, isAsc);
    }

    @Override
    public List<T> queryNotEqualsByColumn(String field, Object value) {
        return delegate.queryNotEqualsByColumn(field, value);
    }

    @Override
    public boolean update(T t) {
        return delegate.update(t);
    }

    @Override
    public boolean updateByMap(T t, Map<String, Object> slot) {
        return delegate.updateByMap(t, slot);
    }

    @Override
    public boolean updateByColumn(T t, String field, Object value) {
        return delegate.updateByColumn(t, field, value);
    }

    /**
     * The batch is forwarded as one call with the same list rather than as single updates, so an
     * override of update alone does not see it.
     */
    @Override
    public boolean updateForBatch(List<T> t) {
        return delegate.updateForBatch(t);
    }
}
