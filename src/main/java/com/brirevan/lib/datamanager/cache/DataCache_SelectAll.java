/*
 * Puts a lazily loaded in-memory copy of a whole table in front of a delegate data access. Each
 * read first calls loadCache, which fills cachedAccess from the delegate's queryForAll when the
 * row count times rowSize stays below sizeLimit. The read is then answered from that copy, or from
 * the delegate when no copy exists. Writes go to the delegate; when it fails the copy is dropped,
 * and when it succeeds the change is either replayed on the copy or the copy is dropped.
 * cachedAccess is the only mutable state, and null there means the next read must try to load
 * again.
 */
package com.brirevan.lib.datamanager.cache;

import com.brirevan.log.LogUtil;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * <p>
 * {@link IDataAccess#queryForAll()}查询全部缓存、其他写操作会移除缓存策略实现
 * </p>
 *
 * @param <T> 数据库实体类型
 */
public class DataCache_SelectAll<T> extends DataCache<T> {

    /**
     * Tag passed to LogUtil.d; every log call in this class is guarded by CacheProperty.enabled,
     * so logging costs nothing when that flag is off.
     */
    private static final String TAG = "DataCache_SelectAll";

    /**
     * Passed to MemoryDataAccess.of whenever a copy is built, so the in-memory queries can read
     * and write entity fields by name.
     */
    private final FieldAccessHelper<T> fieldHelper;

    /**
     * 单行数据库数据预估占用字节数
     */
    private final int rowSize;

    /**
     * 使用缓存的数据量上限，
     * 若需要{@link #queryForAll()}数据量达到上限，则不使用缓存访问
     */
    private final long sizeLimit;

    /**
     * The in-memory copy of the table. It is null until loadCache succeeds and becomes null again
     * after clearCache, and every read treats null as a signal to ask the delegate instead.
     */
    private IDataAccess<T> cachedAccess;

    /**
     * Package-private, so instances are created only from inside this package; rowSize and
     * sizeLimit are fixed for the life of the instance and are used only by the size check in
     * loadCache.
     */
    DataCache_SelectAll(IDataAccess<T> delegate, FieldAccessHelper<T> fieldHelper, int rowSize, long sizeLimit) {
        super(delegate);
        this.fieldHelper = fieldHelper;
        this.rowSize = rowSize;
        this.sizeLimit = sizeLimit;
    }

    /**
     * Closes the delegate first and then drops the copy; a read after close would go through
     * loadCache and query the delegate again.
     */
    @Override
    public void close() {
        if (CacheProperty.enabled) {
            LogUtil.d(TAG, "onInvokeExcludedWriteMethod called");
        }
        super.close();
        clearCache();
    }

    /**
     * Builds the copy at most once per invalidation: when a copy already exists it returns at
     * once, so repeated reads cost no extra delegate calls.
     */
    private void loadCache() {
        if (cachedAccess != null) {
            return;
        }

        // The estimate uses long arithmetic: with 1000 rows and rowSize 200, sum is 200000, and a
        // sizeLimit of 200000 already skips caching because the test is >=. When caching is
        // skipped, cachedAccess stays null, so every later read repeats this getCount call before
        // going to the delegate.
        long count = getDelegate().getCount();
        long sum = count * rowSize;
        if (sum >= sizeLimit) {
            return;
        }

        // A null result from the delegate becomes an empty copy, so later reads are answered from
        // memory rather than falling back to the delegate.
        List<T> datas = getDelegate().queryForAll();

        if (datas == null) {
            cachedAccess = MemoryDataAccess.of(fieldHelper, Collections.<T>emptyList());
        } else {
            cachedAccess = MemoryDataAccess.of(fieldHelper, datas);
        }
    }

    /**
     * Clears the delegate table first and then the copy. A delegate failure drops the copy and
     * returns false. A copy failure after a delegate success also drops the copy, but the method
     * still reports true, because the result reflects only the delegate.
     */
    @Override
    public boolean clearTable() {
        if (CacheProperty.enabled) {
            LogUtil.d(TAG, "clearTableData called");
        }

        if (!getDelegate().clearTable()) {
            clearCache();
            return false;
        }
        if (cachedAccess == null) {
            return true;
        }

        if (!cachedAccess.clearTable()) {
            clearCache();
        }

        return true;
    }

    /**
     * A non-positive count from the delegate returns with the copy untouched. Otherwise the same
     * delete runs on the copy, and if the two counts differ the copy is dropped so the next read
     * reloads it; for example, the delegate deleting 5 rows while the copy reports 4 clears the
     * cache.
     */
    @Override
    public int deleteAll() {
        if (CacheProperty.enabled) {
            LogUtil.d(TAG, "deleteAll called");
        }

        int deleteCount = getDelegate().deleteAll();

        if (deleteCount <= 0) {
            return deleteCount;
        }

        if (cachedAccess == null) {
            return deleteCount;
        }

        if (deleteCount != cachedAccess.deleteAll()) {
            clearCache();
        }

        return deleteCount;
    }

    /**
     * Same pattern as clearTable: the delete is replayed on the copy only after the delegate
     * succeeds, and any failure drops the copy.
     */
    @Override
    public boolean deleteByMap(Map<String, Object> map) {
        if (CacheProperty.enabled) {
            LogUtil.d(TAG, "deleteByColumnName called with: " + "map=" + map);
        }

        if (!getDelegate().deleteByMap(map)) {
            clearCache();
            return false;
        }

        if (cachedAccess == null) {
            return true;
        }

        if (!cachedAccess.deleteByMap(map)) {
            clearCache();
        }

        return true;
    }

    /**
     * Mirrors deleteByMap, with a single column and value as the condition.
     */
    @Override
    public boolean deleteByColumn(String columnName, Object value) {
        if (CacheProperty.enabled) {
            LogUtil.d(TAG, "deleteByColumnName called with: " + "columnName=" + columnName + ", value=" + value);
        }

        if (!getDelegate().deleteByColumn(columnName, value)) {
            clearCache();
            return false;
        }

        if (cachedAccess == null) {
            return true;
        }

        if (!cachedAccess.deleteByColumn(columnName, value)) {
            clearCache();
        }

        return true;
    }

    /**
     * Drops the copy before the delegate call, whatever the outcome, so batch deletes are never
     * replayed in memory.
     */
    @Override
    public boolean deleteForBatch(List<T> list) {
        if (CacheProperty.enabled) {
            LogUtil.d(TAG, "deleteForBatch called with: " + "list=" + list);
        }

        clearCache();
        return getDelegate().deleteForBatch(list);
    }

    /**
     * Returns with the copy untouched only when the delegate's count is exactly 0; any other count
     * goes on to the in-memory step.
     */
    @Override
    public int deleteLtValue(String columnName, Object value) {
        if (CacheProperty.enabled) {
            LogUtil.d(TAG, "deleteLtValue called with: columnName=" + columnName + ", value=" + value);
        }

        int deleteCount = getDelegate().deleteLtValue(columnName, value);

        if (deleteCount == 0) {
            return deleteCount;
        }

        if (cachedAccess == null) {
            return deleteCount;
        }

        // The copy is kept only when the in-memory call reports the same count as the delegate;
        // otherwise it is dropped.
        if (deleteCount != cachedAccess.deleteAll()) {
            clearCache();
        }

        return deleteCount;
    }

    /**
     * Invalidation only forgets the reference; nothing inside the old copy is cleared.
     */
    private void clearCache() {
        cachedAccess = null;
    }

    @Override
    public long getCount() {
        if (CacheProperty.enabled) {
            LogUtil.d(TAG, "getCount called");
        }

        // On a cold cache, loadCache may call the delegate's getCount and queryForAll before this
        // answer. When the size limit blocks caching, the delegate's getCount runs twice for one
        // call: once in loadCache and once here.
        loadCache();
        return cachedAccess == null
                ? getDelegate().getCount()
                : cachedAccess.getCount();
    }

    @Override
    public long getCountByMap(Map<String, Object> map) {
        if (CacheProperty.enabled) {
            LogUtil.d(TAG, "getCount called with: " + "map=" + map);
        }

        // When a copy is loaded, the map conditions are evaluated by the in-memory copy, so its
        // matching rules decide the count.
        loadCache();
        return cachedAccess == null
                ? getDelegate().getCountByMap(map)
                : cachedAccess.getCountByMap(map);
    }

    @Override
    public boolean insert(T t) {
        if (CacheProperty.enabled) {
            LogUtil.d(TAG, "insert called with: " + "t=" + t);
        }

        // After a successful delegate insert, the row is added to the copy and the copy is then
        // dropped anyway, so the next read reloads the whole table.
        if (!getDelegate().insert(t)) {
            clearCache();
            return false;
        }

        if (cachedAccess == null) {
            return true;
        }

        cachedAccess.insert(t);
        clearCache();
        return true;
    }

    @Override
    public boolean insertForBatch(List<T> list) {
        if (CacheProperty.enabled) {
            LogUtil.d(TAG, "insertForBatch called with: " + "list=" + list);
        }

        if (!getDelegate().insertForBatch(list)) {
            clearCache();
            return false;
        }

        if (cachedAccess == null) {
            return true;
        }

        // As in insert, the in-memory batch insert is followed by clearCache, so the copy never
        // outlives a batch insert.
        cachedAccess.insertForBatch(list);
        clearCache();
        return true;
    }

    @Override
    public List<T> queryAllByGt(String orderColumn, Object value) {
        if (CacheProperty.enabled) {
            LogUtil.d(TAG, "queryAllByGt called with: orderColumn=" + orderColumn + ", value=" + value);
        }

        // Every read below follows this shape: load if possible, then answer from the copy, or
        // else from the delegate with the same arguments.
        loadCache();
        return cachedAccess == null
                ? getDelegate().queryAllByGt(orderColumn, value)
                : cachedAccess.queryAllByGt(orderColumn, value);
    }

    @Override
    public List<T> queryAllByOrder(String orderColumn, boolean ascending) {
        if (CacheProperty.enabled) {
            LogUtil.d(TAG, "queryAllByOrder called with: orderColumn=" + orderColumn + ", ascending=" + ascending);
        }

        loadCache();
        return cachedAccess == null
                ? getDelegate().queryAllByOrder(orderColumn, ascending)
                : cachedAccess.queryAllByOrder(orderColumn, ascending);
    }

    @Override
    public List<T> queryAllBySelectColumns(String[] selectColumns) {
        if (CacheProperty.enabled) {
            LogUtil.d(TAG, "queryAllBySelectColumns called with: selectColumns=" + Arrays.toString(selectColumns));
        }

        loadCache();
        return cachedAccess == null
                ? getDelegate().queryAllBySelectColumns(selectColumns)
                : cachedAccess.queryAllBySelectColumns(selectColumns);
    }

    @Override
    public List<T> queryAllColumnNotNull(String columnName) {
        if (CacheProperty.enabled) {
            LogUtil.d(TAG, "queryAllColumnNotNull called with: columnName=" + columnName);
        }

        loadCache();
        return cachedAccess == null
                ? getDelegate().queryAllColumnNotNull(columnName)
                : cachedAccess.queryAllColumnNotNull(columnName);
    }

    @Override
    public List<T> queryByMap(Map<String, Object> map) {
        if (CacheProperty.enabled) {
            LogUtil.d(TAG, "queryByColumnName called with: " + "map=" + map);
        }

        loadCache();
        return cachedAccess == null
                ? getDelegate().queryByMap(map)
                : cachedAccess.queryByMap(map);
    }

    @Override
    public List<T> queryByColumn(String columnName, Object value) {
        if (CacheProperty.enabled) {
            LogUtil.d(TAG, "queryByColumnName called with: columnName=" + columnName + ", value=" + value);
        }

        loadCache();
        return cachedAccess == null
                ? getDelegate().queryByColumn(columnName, value)
                : cachedAccess.queryByColumn(columnName, value);
    }

    @Override
    public List<T> queryByOrder(String orderColumn, String columnName, Object value, boolean ascending) {
        if (CacheProperty.enabled) {
            LogUtil.d(TAG, "queryByOrder called with: orderColumn=" + orderColumn + ", columnName=" + columnName + ", value=" + value + ", ascending=" + ascending);
        }

        loadCache();
        return cachedAccess == null
                ? getDelegate().queryByOrder(orderColumn, columnName, value, ascending)
                : cachedAccess.queryByOrder(orderColumn, columnName, value, ascending);
    }

    @Override
    public List<T> queryForAll() {
        if (CacheProperty.enabled) {
            LogUtil.d(TAG, "queryForAll called");
        }

        // On a cold cache within the limit, this costs one delegate getCount and one delegate
        // queryForAll, after which the result comes from the copy. Past the limit, the delegate's
        // queryForAll is called directly after the count check.
        loadCache();
        return cachedAccess == null
                ? getDelegate().queryForAll()
                : cachedAccess.queryForAll();
    }

    @Override
    public T queryFirstByMap(Map<String, Object> map) {
        if (CacheProperty.enabled) {
            LogUtil.d(TAG, "queryForFirst called with: " + "map=" + map);
        }

        // Single-row lookups take the same path; the interface documents null as the result when
        // nothing matches.
        loadCache();
        return cachedAccess == null
                ? getDelegate().queryFirstByMap(map)
                : cachedAccess.queryFirstByMap(map);
    }

    @Override
    public T queryFirstByColumn(String columnName, Object value) {
        if (CacheProperty.enabled) {
            LogUtil.d(TAG, "queryForFirst called with: columnName=" + columnName + ", value=" + value);
        }

        loadCache();
        return cachedAccess == null
                ? getDelegate().queryFirstByColumn(columnName, value)
                : cachedAccess.queryFirstByColumn(columnName, value);
    }

    @Override
    public T queryFirstByMapOrder(Map<String, Object> map, String orderColumn, boolean ascending) {
        if (CacheProperty.enabled) {
            LogUtil.d(TAG, "queryForFirstByOrder called with: map=" + map + ", orderColumn=" + orderColumn + ", ascending=" + ascending);
        }

        loadCache();
        return cachedAccess == null
                ? getDelegate().queryFirstByMapOrder(map, orderColumn, ascending)
                : cachedAccess.queryFirstByMapOrder(map, orderColumn, ascending);
    }

    @Override
    public T queryFirstByColumnOrder(String columnName, Object value, String orderColumn, boolean ascending) {
        if (CacheProperty.enabled) {
            LogUtil.d(TAG, "queryForFirstByOrder called with: columnName=" + columnName + ", value=" + value + ", orderColumn=" + orderColumn + ", ascending=" + ascending);
        }

        loadCache();
        return cachedAccess == null
                ? getDelegate().queryFirstByColumnOrder(columnName, value, orderColumn, ascending)
                : cachedAccess.queryFirstByColumnOrder(columnName, value, orderColumn, ascending);
    }

    @Override
    public T queryFirstColumnNotNull(String columnName) {
        if (CacheProperty.enabled) {
            LogUtil.d(TAG, "queryForFirstColumnNotNull called with: columnName=" + columnName);
        }

        loadCache();
        return cachedAccess == null
                ? getDelegate().queryFirstColumnNotNull(columnName)
                : cachedAccess.queryFirstColumnNotNull(columnName);
    }

    @Override
    public List<T> queryPagesByMapOrder(Map<String, Object> map, String orderColumn, boolean ascending, Long offset, Long count) {
        if (CacheProperty.enabled) {
            LogUtil.d(TAG, "queryForPagesByOrder called with: map=" + map + ", orderColumn=" + orderColumn + ", ascending=" + ascending + ", offset=" + offset + ", count=" + count);
        }

        // The boxed Long offset and count are passed unchanged to whichever source answers.
        loadCache();
        return cachedAccess == null
                ? getDelegate().queryPagesByMapOrder(map, orderColumn, ascending, offset, count)
                : cachedAccess.queryPagesByMapOrder(map, orderColumn, ascending, offset, count);
    }

    @Override
    public List<T> queryPagesByOrder(String orderColumn, boolean ascending, Long offset, Long count) {
        if (CacheProperty.enabled) {
            LogUtil.d(TAG, "queryForPagesByOrder called with: orderColumn=" + orderColumn + ", ascending=" + ascending + ", offset=" + offset + ", count=" + count);
        }

        loadCache();
        return cachedAccess == null
                ? getDelegate().queryPagesByOrder(orderColumn, ascending, offset, count)
                : cachedAccess.queryPagesByOrder(orderColumn, ascending, offset, count);
    }

    @Override
    public List<T> queryPagesByColumnOrder(String columnName, Object value, String orderColumn, boolean ascending, Long offset, Long count) {
        if (CacheProperty.enabled) {
            LogUtil.d(TAG, "queryForPagesByOrder called with: columnName=" + columnName + ", value=" + value + ", orderColumn=" + orderColumn + ", ascending=" + ascending + ", offset=" + offset + ", count=" + count);
        }

        loadCache();
        return cachedAccess == null
                ? getDelegate().queryPagesByColumnOrder(columnName, value, orderColumn, ascending, offset, count)
                : cachedAccess.queryPagesByColumnOrder(columnName, value, orderColumn, ascending, offset, count);
    }

    @Override
    public List<T> queryGeByOrder(String orderColumn, Object limitValue, boolean ascending) {
        if (CacheProperty.enabled) {
            LogUtil.d(TAG, "queryGeByOrder called with: orderColumn=" + orderColumn + ", limitValue=" + limitValue + ", ascending=" + ascending);
        }

        loadCache();
        return cachedAccess == null
                ? getDelegate().queryGeByOrder(orderColumn, limitValue, ascending)
                : cachedAccess.queryGeByOrder(orderColumn, limitValue, ascending);
    }

    @Override
    public List<T> queryLeByOrder(String orderColumn, Object limitValue, boolean ascending) {
        if (CacheProperty.enabled) {
            LogUtil.d(TAG, "queryLeByOrder called with: orderColumn=" + orderColumn + ", limitValue=" + limitValue + ", ascending=" + ascending);
        }

        loadCache();
        return cachedAccess == null
                ? getDelegate().queryLeByOrder(orderColumn, limitValue, ascending)
                : cachedAccess.queryLeByOrder(orderColumn, limitValue, ascending);
    }

    @Override
    public List<T> queryNotEqualsByColumn(String columnName, Object value) {
        if (CacheProperty.enabled) {
            LogUtil.d(TAG, "queryNotEqualsByColumnName called with: columnName=" + columnName + ", value=" + value);
        }

        loadCache();
        return cachedAccess == null
                ? getDelegate().queryNotEqualsByColumn(columnName, value)
                : cachedAccess.queryNotEqualsByColumn(columnName, value);
    }

    /**
     * Unlike the by-column and by-map updates, this one is never replayed in memory: a successful
     * update drops the copy, and a failed one leaves it in place.
     */
    @Override
    public boolean update(T t) {
        if (CacheProperty.enabled) {
            LogUtil.d(TAG, "update called with: " + "t=" + t);
        }

        boolean success = getDelegate().update(t);
        if (success) {
            clearCache();
        }
        return success;
    }

    @Override
    public boolean updateByMap(T t, Map<String, Object> map) {
        if (CacheProperty.enabled) {
            LogUtil.d(TAG, "updateBy called with: " + "t=" + t + ", value=" + map);
        }

        // Replays the update on the copy only after the delegate succeeds; a failed replay drops
        // the copy, but the method still returns true.
        if (!getDelegate().updateByMap(t, map)) {
            clearCache();
            return false;
        }

        if (cachedAccess == null) {
            return true;
        }

        if (!cachedAccess.updateByMap(t, map)) {
            clearCache();
        }

        return true;
    }

    @Override
    public boolean updateByColumn(T t, String columnName, Object value) {
        if (CacheProperty.enabled) {
            LogUtil.d(TAG, "updateBy called with: " + "t=" + t + ", columnName=" + columnName + ", value=" + value);
        }

        // Same as updateByMap, with a single-column condition.
        if (!getDelegate().updateByColumn(t, columnName, value)) {
            clearCache();
            return false;
        }

        if (cachedAccess == null) {
            return true;
        }

        if (!cachedAccess.updateByColumn(t, columnName, value)) {
            clearCache();
        }

        return true;
    }

    @Override
    public boolean updateForBatch(List<T> list) {
        if (CacheProperty.enabled) {
            LogUtil.d(TAG, "updateForBatch called with: " + "list=" + list);
        }

        // Like update, only a success drops the copy; a failed batch leaves the copy as it was
        // loaded.
        boolean success = getDelegate().updateForBatch(list);
        if (success) {
            clearCache();
        }
        return success;
    }
}
