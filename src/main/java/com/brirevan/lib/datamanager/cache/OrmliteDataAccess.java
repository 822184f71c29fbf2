/*
 * Adapts an OrmLiteDao to IDataAccess by forwarding each call, with unchanged arguments, to one
 * dao method and returning that method's result as it is. No checks, copying, locking or exception
 * handling are added, so null handling, paging bounds and failure reporting all depend on the dao.
 * Unlike MemoryDataAccess, update, updateForBatch and deleteForBatch are forwarded rather than
 * rejected.
 */
package com.brirevan.lib.datamanager.cache;

import com.brirevan.database.ormlite.OrmLiteDao;

import java.util.List;
import java.util.Map;

public class OrmliteDataAccess<T> implements IDataAccess<T> {

    /**
     * Set once in the constructor and used by every method; a null dao is not checked and fails on
     * the first call.
     */
    private final OrmLiteDao<T> dao;

    public OrmliteDataAccess(OrmLiteDao<T> dao) {
        this.dao = dao;
    }

    @Override
    public boolean clearTable() {
        return dao.clearTableData();
    }

    @Override
    public int deleteAll() {
        return dao.deleteAll();
    }

    @Override
    public boolean deleteByMap(Map<String, Object> columns) {
        // Deletes by map and by single column both go to deleteByColumnName overloads.
        return dao.deleteByColumnName(columns);
    }

    @Override
    public boolean deleteByColumn(String column, Object value) {
        return dao.deleteByColumnName(column, value);
    }

    @Override
    public boolean deleteForBatch(List<T> items) {
        return dao.deleteForBatch(items);
    }

    @Override
    public int deleteLtValue(String column, Object value) {
        return dao.deleteLtValue(column, value);
    }

    @Override
    public long getCount() {
        return dao.getCount();
    }

    @Override
    public long getCountByMap(Map<String, Object> columns) {
        // Counting by conditions uses the Map overload of getCount.
        return dao.getCount(columns);
    }

    @Override
    public boolean insert(T item) {
        return dao.insert(item);
    }

    @Override
    public boolean insertForBatch(List<T> items) {
        return dao.insertForBatch(items);
    }

    @Override
    public List<T> queryAllByGt(String column, Object value) {
        return dao.queryAllByGt(column, value);
    }

    @Override
    public List<T> queryAllByOrder(String column, boolean ascending) {
        return dao.queryAllByOrder(column, ascending);
    }

    @Override
    public List<T> queryAllBySelectColumns(String[] selectColumns) {
        return dao.queryAllBySelectColumns(selectColumns);
    }

    @Override
    public List<T> queryAllColumnNotNull(String column) {
        return dao.queryAllColumnNotNull(column);
    }

    @Override
    public List<T> queryByMap(Map<String, Object> columns) {
        // Queries by map and by column both go to the queryByColumnName overloads.
        return dao.queryByColumnName(columns);
    }

    @Override
    public List<T> queryByColumn(String column, Object value) {
        return dao.queryByColumnName(column, value);
    }

    @Override
    public List<T> queryByOrder(String orderColumn, String column, Object value, boolean ascending) {
        return dao.queryByOrder(orderColumn, column, value, ascending);
    }

    @Override
    public List<T> queryForAll() {
        return dao.queryForAll();
    }

    @Override
    public T queryFirstByMap(Map<String, Object> columns) {
        // The queryForFirst overloads back the first-item queries by map and by column.
        return dao.queryForFirst(columns);
    }

    @Override
    public T queryFirstByColumn(String column, Object value) {
        return dao.queryForFirst(column, value);
    }

    @Override
    public T queryFirstByMapOrder(Map<String, Object> columns, String orderColumn, boolean ascending) {
        return dao.queryForFirstByOrder(columns, orderColumn, ascending);
    }

    @Override
    public T queryFirstByColumnOrder(String column, Object value, String orderColumn, boolean ascending) {
        return dao.queryForFirstByOrder(column, value, orderColumn, ascending);
    }

    @Override
    public T queryFirstColumnNotNull(String column) {
        return dao.queryForFirstColumnNotNull(column);
    }

    @Override
    public List<T> queryPagesByMapOrder(Map<String, Object> columns, String orderColumn, boolean ascending, Long offset, Long limit) {
        // All three paging methods use queryForPagesByOrder overloads; offset and limit pass as
        // boxed Long, null included, without clamping.
        return dao.queryForPagesByOrder(columns, orderColumn, ascending, offset, limit);
    }

    @Override
    public List<T> queryPagesByOrder(String orderColumn, boolean ascending, Long offset, Long limit) {
        return dao.queryForPagesByOrder(orderColumn, ascending, offset, limit);
    }

    @Override
    public List<T> queryPagesByColumnOrder(String column, Object value, String orderColumn, boolean ascending, Long offset, Long limit) {
        return dao.queryForPagesByOrder(column, value, orderColumn, ascending, offset, limit);
    }

    @Override
    public List<T> queryGeByOrder(String column, Object value, boolean ascending) {
        return dao.queryGeByOrder(column, value, ascending);
    }

    @Override
    public List<T> queryLeByOrder(String column, Object value, boolean ascending) {
        return dao.queryLeByOrder(column, value, ascending);
    }

    @Override
    public List<T> queryNotEqualsByColumn(String column, Object value) {
        return dao.queryNotEqualsByColumnName(column, value);
    }

    @Override
    public boolean update(T item) {
        return dao.update(item);
    }

    @Override
    public boolean updateByMap(T item, Map<String, Object> columns) {
        // Conditional updates go to the updateBy overloads, so the dao decides which fields are
        // written, not the non-null copy rule of MemoryDataAccess.
        return dao.updateBy(item, columns);
    }

    @Override
    public boolean updateByColumn(T item, String column, Object value) {
        return dao.updateBy(item, column, value);
    }

    @Override
    public boolean updateForBatch(List<T> items) {
        return dao.updateForBatch(items);
    }
}
