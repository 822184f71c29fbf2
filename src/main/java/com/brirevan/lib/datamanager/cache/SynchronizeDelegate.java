/*
 * Serializes access to a wrapped IDataAccess: each overridden method is synchronized on this
 * wrapper and then runs the inherited DataAccessDelegate implementation. Only one thread at a time
 * can be inside any of these calls on the same wrapper. This matters for MemoryDataAccess, whose
 * ArrayList has no locking of its own. Code that reaches the wrapped object through another
 * reference is not covered by this lock.
 */
package com.brirevan.lib.datamanager.cache;

import java.util.List;
import java.util.Map;

/**
 * The lock is this object's monitor, and monitors are reentrant. A caller can hold synchronized on
 * the wrapper around several calls, such as a count followed by an insert, to make them one step;
 * otherwise separate calls are not atomic together.
 */
public class SynchronizeDelegate<T> extends DataAccessDelegate<T> {

    /**
     * Protected, so only subclasses and classes in this package can create the wrapper.
     */
    protected SynchronizeDelegate(IDataAccess<T> delegate) {
        super(delegate);
    }

    @Override
    public synchronized boolean clearTable() {
        return super.clearTable();
    }

    /**
     * MemoryDataAccess.deleteAll calls its own clearTable directly rather than through this
     * wrapper, and the lock taken here already covers that inner call.
     */
    @Override
    public synchronized int deleteAll() {
        return super.deleteAll();
    }

    @Override
    public synchronized boolean deleteByMap(Map<String, Object> columns) {
        return super.deleteByMap(columns);
    }

    @Override
    public synchronized boolean deleteByColumn(String column, Object value) {
        return super.deleteByColumn(column, value);
    }

    @Override
    public synchronized boolean deleteForBatch(List<T> items) {
        return super.deleteForBatch(items);
    }

    @Override
    public synchronized int deleteLtValue(String column, Object value) {
        return super.deleteLtValue(column, value);
    }

    @Override
    public synchronized long getCount() {
        return super.getCount();
    }

    @Override
    public synchronized long getCountByMap(Map<String, Object> columns) {
        return super.getCountByMap(columns);
    }

    @Override
    public synchronized boolean insert(T item) {
        return super.insert(item);
    }

    @Override
    public synchronized boolean insertForBatch(List<T> items) {
        return super.insertForBatch(items);
    }

    @Override
    public synchronized List<T> queryAllByGt(String column, Object value) {
        return super.queryAllByGt(column, value);
    }

    @Override
    public synchronized List<T> queryAllByOrder(String column, boolean ascending) {
        return super.queryAllByOrder(column, ascending);
    }

    @Override
    public synchronized List<T> queryAllBySelectColumns(String[] selectColumns) {
        return super.queryAllBySelectColumns(selectColumns);
    }

    @Override
    public synchronized List<T> queryAllColumnNotNull(String column) {
        return super.queryAllColumnNotNull(column);
    }

    @Override
    public synchronized List<T> queryByMap(Map<String, Object> columns) {
        return super.queryByMap(columns);
    }

    @Override
    public synchronized List<T> queryByColumn(String column, Object value) {
        return super.queryByColumn(column, value);
    }

    @Override
    public synchronized List<T> queryByOrder(String orderColumn, String column, Object value, boolean ascending) {
        return super.queryByOrder(orderColumn, column, value, ascending);
    }

    /**
     * The lock is released on return, so the caller reads the returned list outside it. With
     * MemoryDataAccess the list is a copy, but its elements are the shared stored objects.
     */
    @Override
    public synchronized List<T> queryForAll() {
        return super.queryForAll();
    }

    @Override
    public synchronized T queryFirstByMap(Map<String, Object> columns) {
        return super.queryFirstByMap(columns);
    }

    @Override
    public synchronized T queryFirstByColumn(String column, Object value) {
        return super.queryFirstByColumn(column, value);
    }

    @Override
    public synchronized T queryFirstByMapOrder(Map<String, Object> columns, String orderColumn, boolean ascending) {
        return super.queryFirstByMapOrder(columns, orderColumn, ascending);
    }

    @Override
    public synchronized T queryFirstByColumnOrder(String column, Object value, String orderColumn, boolean ascending) {
        return super.queryFirstByColumnOrder(column, value, orderColumn, ascending);
    }

    @Override
    public synchronized T queryFirstColumnNotNull(String column) {
        return super.queryFirstColumnNotNull(column);
    }

    /**
     * With MemoryDataAccess the page is a view of a list built during this call, so reading it
     * after the lock is released does not touch the store's list.
     */
    @Override
    public synchronized List<T> queryPagesByMapOrder(Map<String, Object> columns, String orderColumn, boolean ascending, Long offset, Long limit) {
        return super.queryPagesByMapOrder(columns, orderColumn, ascending, offset, limit);
    }

    @Override
    public synchronized List<T> queryPagesByOrder(String orderColumn, boolean ascending, Long offset, Long limit) {
        return super.queryPagesByOrder(orderColumn, ascending, offset, limit);
    }

    @Override
    public synchronized List<T> queryPagesByColumnOrder(String column, Object value, String orderColumn, boolean ascending, Long offset, Long limit) {
        return super.queryPagesByColumnOrder(column, value, orderColumn, ascending, offset, limit);
    }

    @Override
    public synchronized List<T> queryGeByOrder(String column, Object value, boolean ascending) {
        return super.queryGeByOrder(column, value, ascending);
    }

    @Override
    public synchronized List<T> queryLeByOrder(String column, Object value, boolean ascending) {
        return super.queryLeByOrder(column, value, ascending);
    }

    @Override
    public synchronized List<T> queryNotEqualsByColumn(String column, Object value) {
        return super.queryNotEqualsByColumn(column, value);
    }

    @Override
    public synchronized boolean update(T item) {
        return super.update(item);
    }

    @Override
    public synchronized boolean updateByMap(T item, Map<String, Object> columns) {
        return super.updateByMap(item, columns);
    }

    /**
     * Field changes that MemoryDataAccess makes to a stored object happen under the lock, but a
     * thread already holding that object from an earlier query can read it without locking.
     */
    @Override
    public synchronized boolean updateByColumn(T item, String column, Object value) {
        return super.updateByColumn(item, column, value);
    }

    /**
     * Kept under the same lock as every other operation, even though MemoryDataAccess throws
     * UnsupportedOperationException for it.
     */
    @Override
    public synchronized boolean updateForBatch(List<T> items) {
        return super.updateForBatch(items);
    }
}
