/*
 * Wraps another IDataAccess delegate and memoizes read results in an Android LruCache keyed by a
 * SelectExpression that each read method builds from its own arguments, plus a separately cached
 * total row count. Each read builds its key, returns the stored list on a hit, and otherwise calls
 * the matching delegate method and stores a non-null result. Every write, delete and close drops
 * the whole cache and the count, so reads through this wrapper do not return lists stored before a
 * change made through it. Single-row reads store their result as a one-element list under a key
 * that also carries a limit of 1.
 */
package com.brirevan.lib.datamanager.cache;

import android.util.LruCache;

import com.brirevan.lib.datamanager.sql.SelectExpression;
import com.brirevan.log.LogUtil;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * 以查询条件为键、用 LRU 缓存查询结果，任何写操作都会清空缓存。
 */
public class DataCache_LruSelect<T> extends DataCache<T> {

    /**
     * Log tag; every log call is guarded by CacheProperty.enabled, so no message string is built
     * when logging is off.
     */
    private static final String TAG = "DataCache_LruSelect";

    /**
     * Total row count from the last getCount call, with -1 meaning not yet known; every write
     * resets it to -1.
     */
    private long cachedCount = -1;

    /**
     * Kept so clearLruCache can build a replacement cache with the same capacity.
     */
    private final int maxSize;

    /**
     * Not final because clearLruCache swaps in a new instance instead of evicting entries. With
     * the default sizeOf each entry counts as 1, so maxSize is the number of distinct queries
     * kept. With maxSize 2, running queryForAll, then queryByColumn("a", 1), then
     * queryByColumn("a", 2) evicts the queryForAll entry as least recently used.
     */
    private LruCache<SelectExpression, List<T>> lruCache;

    /**
     * The LruCache constructor throws IllegalArgumentException when maxSize is 0 or negative, so
     * the wrapper cannot be built with such a size.
     */
    DataCache_LruSelect(IDataAccess<T> base, int maxSize) {
        super(base);
        this.maxSize = maxSize;
        this.lruCache = new LruCache<SelectExpression, List<T>>(maxSize);
    }

    /**
     * Closes the delegate first and then drops cached entries and the count, so a later read on
     * this wrapper goes back to the delegate rather than returning lists stored before the close.
     */
    @Override
    public void close() {
        if (CacheProperty.enabled) { LogUtil.d(TAG, "onInvokeExcludedWriteMethod called"); }
        super.close();
        clearLruCache();
    }

    /**
     * Replacing the cache discards every stored list at once, and resetting cachedCount to -1
     * makes the next getCount query the delegate again. Together they are the invalidation every
     * write method relies on.
     */
    private void clearLruCache() {
        this.lruCache = new LruCache<SelectExpression, List<T>>(maxSize);
        cachedCount = -1;
    }

    /**
     * Like every write below, clears the cache before delegating, so entries are dropped even if
     * the delegate's write fails or throws.
     */
    @Override
    public boolean clearTable() {
        if (CacheProperty.enabled) { LogUtil.d(TAG, "clearTableData called"); }
        clearLruCache();
        return getDelegate().clearTable();
    }

    /**
     * Returns the delegate's count of deleted rows unchanged.
     */
    @Override
    public int deleteAll() {
        if (CacheProperty.enabled) { LogUtil.d(TAG, "deleteAll called"); }
        clearLruCache();
        return getDelegate().deleteAll();
    }

    /**
     * Clears every entry, not just those that could contain matching rows, because cached lists
     * are tracked by query and not by row.
     */
    @Override
    public boolean deleteByMap(Map<String, Object> map) {
        if (CacheProperty.enabled) { LogUtil.d(TAG, "deleteByColumnName called with: map=" + map); }
        clearLruCache();
        return getDelegate().deleteByMap(map);
    }

    @Override
    public boolean deleteByColumn(String columnName, Object value) {
        if (CacheProperty.enabled) { LogUtil.d(TAG, "deleteByColumnName called with: columnName=" + columnName + ", value=" + value); }
        clearLruCache();
        return getDelegate().deleteByColumn(columnName, value);
    }

    @Override
    public boolean deleteForBatch(List<T> list) {
        if (CacheProperty.enabled) { LogUtil.d(TAG, "deleteForBatch called with: list=" + list); }
        clearLruCache();
        return getDelegate().deleteForBatch(list);
    }

    /**
     * Returns the delegate's int result unchanged after clearing.
     */
    @Override
    public int deleteLtValue(String columnName, Object value) {
        if (CacheProperty.enabled) { LogUtil.d(TAG, "deleteLtValue called with: columnName=" + columnName + ", value=" + value); }
        clearLruCache();
        return getDelegate().deleteLtValue(columnName, value);
    }

    /**
     * The assignment inside the return stores the delegate's value and returns it in one step. A
     * delegate count of exactly -1 looks the same as the unknown marker, so it would be fetched
     * again on every call.
     */
    @Override
    public long getCount() {
        if (CacheProperty.enabled) { LogUtil.d(TAG, "getCount called"); }
        if (cachedCount != -1) {
            return cachedCount;
        }
        return cachedCount = getDelegate().getCount();
    }

    /**
     * Filtered counts are not cached; each call goes to the delegate.
     */
    @Override
    public long getCountByMap(Map<String, Object> map) {
        if (CacheProperty.enabled) { LogUtil.d(TAG, "getCount called with: map=" + map); }
        return getDelegate().getCountByMap(map);
    }

    /**
     * Clears the count as well as the lists, since an insert changes both.
     */
    @Override
    public boolean insert(T t) {
        if (CacheProperty.enabled) { LogUtil.d(TAG, "insert called with: t=" + t); }
        clearLruCache();
        return getDelegate().insert(t);
    }

    @Override
    public boolean insertForBatch(List<T> list) {
        if (CacheProperty.enabled) { LogUtil.d(TAG, "insertForBatch called with: list=" + list); }
        clearLruCache();
        return getDelegate().insertForBatch(list);
    }

    /**
     * Cache-aside pattern shared by every list read below: build the key, look it up, on a miss
     * delegate, and cache only a non-null result. The third argument to where is an operator code
     * that the SelectExpression builder interprets; it becomes part of the key, so reads with the
     * same column and value but different codes keep separate entries.
     */
    @Override
    public List<T> queryAllByGt(String columnName, Object value) {
        if (CacheProperty.enabled) { LogUtil.d(TAG, "queryAllByGt called with: orderColumn=" + columnName + ", value=" + value); }
        SelectExpression expression = SelectExpression.builder()
                .where(columnName, value, 4)
                .build();
        // A hit returns the same List instance that was stored, so changes a caller makes to it
        // show up in later hits for this key until the cache is cleared.
        List<T> ts = lruCache.get(expression);
        if (ts != null) {
            return ts;
        }
        ts = getDelegate().queryAllByGt(columnName, value);
        // Null is returned without caching, so a query that yields null is repeated against the
        // delegate on every call; an empty list, by contrast, is cached.
        if (ts == null) {
            return null;
        }
        lruCache.put(expression, ts);
        return ts;
    }

    /**
     * The key holds only the ordering, so ascending and descending orders on the same column are
     * cached separately.
     */
    @Override
    public List<T> queryAllByOrder(String columnName, boolean isAsc) {
        if (CacheProperty.enabled) { LogUtil.d(TAG, "queryAllByOrder called with: orderColumn=" + columnName + ", ascending=" + isAsc); }
        SelectExpression expression = SelectExpression.builder()
                .orderBy(columnName, isAsc)
                .build();
        List<T> ts = lruCache.get(expression);
        if (ts != null) {
            return ts;
        }
        ts = getDelegate().queryAllByOrder(columnName, isAsc);
        if (ts == null) {
            return null;
        }
        lruCache.put(expression, ts);
        return ts;
    }

    /**
     * The columns array goes into the key through builderForColumns; whether two calls with equal
     * arrays share an entry depends on how SelectExpression compares them.
     */
    @Override
    public List<T> queryAllBySelectColumns(String[] columns) {
        if (CacheProperty.enabled) { LogUtil.d(TAG, "queryAllBySelectColumns called with: selectColumns=" + Arrays.toString(columns)); }
        SelectExpression expression = SelectExpression.builderForColumns(columns)
                .build();
        List<T> ts = lruCache.get(expression);
        if (ts != null) {
            return ts;
        }
        ts = getDelegate().queryAllBySelectColumns(columns);
        if (ts == null) {
            return null;
        }
        lruCache.put(expression, ts);
        return ts;
    }

    /**
     * The value passed to where is null here, so the key is distinguished only by column name and
     * operator code.
     */
    @Override
    public List<T> queryAllColumnNotNull(String columnName) {
        if (CacheProperty.enabled) { LogUtil.d(TAG, "queryAllColumnNotNull called with: columnName=" + columnName); }
        SelectExpression expression = SelectExpression.builder()
                .where(columnName, null, 5)
                .build();
        List<T> ts = lruCache.get(expression);
        if (ts != null) {
            return ts;
        }
        ts = getDelegate().queryAllColumnNotNull(columnName);
        if (ts == null) {
            return null;
        }
        lruCache.put(expression, ts);
        return ts;
    }

    /**
     * The map is passed into the key, so two calls hit the same entry only when their maps yield
     * equal expressions.
     */
    @Override
    public List<T> queryByMap(Map<String, Object> map) {
        if (CacheProperty.enabled) { LogUtil.d(TAG, "queryByColumnName called with: map=" + map); }
        SelectExpression expression = SelectExpression.builder()
                .where(map)
                .build();
        List<T> ts = lruCache.get(expression);
        if (ts != null) {
            return ts;
        }
        ts = getDelegate().queryByMap(map);
        if (ts == null) {
            return null;
        }
        lruCache.put(expression, ts);
        return ts;
    }

    /**
     * queryFirstByColumn uses the same where shape but adds limit(1), so a list read and a
     * single-row read on the same filter keep separate entries.
     */
    @Override
    public List<T> queryByColumn(String columnName, Object value) {
        if (CacheProperty.enabled) { LogUtil.d(TAG, "queryByColumnName called with: columnName=" + columnName + ", value=" + value); }
        SelectExpression expression = SelectExpression.builder()
                .where(columnName, value)
                .build();
        List<T> ts = lruCache.get(expression);
        if (ts != null) {
            return ts;
        }
        ts = getDelegate().queryByColumn(columnName, value);
        if (ts == null) {
            return null;
        }
        lruCache.put(expression, ts);
        return ts;
    }

    /**
     * Both filter and ordering are in the key; changing the filter value or the sort direction
     * alone gives a miss.
     */
    @Override
    public List<T> queryByOrder(String columnName, String filterColumn, Object filterValue, boolean isAsc) {
        if (CacheProperty.enabled) { LogUtil.d(TAG, "queryByOrder called with: orderColumn=" + columnName + ", columnName=" + filterColumn + ", value=" + filterValue + ", ascending=" + isAsc); }
        SelectExpression expression = SelectExpression.builder()
                .where(filterColumn, filterValue)
                .orderBy(columnName, isAsc)
                .build();
        List<T> ts = lruCache.get(expression);
        if (ts != null) {
            return ts;
        }
        ts = getDelegate().queryByOrder(columnName, filterColumn, filterValue, isAsc);
        if (ts == null) {
            return null;
        }
        lruCache.put(expression, ts);
        return ts;
    }

    /**
     * The key has no where, order or limit, so this is the single entry for the full table, and
     * any write discards it.
     */
    @Override
    public List<T> queryForAll() {
        if (CacheProperty.enabled) { LogUtil.d(TAG, "queryForAll called"); }
        SelectExpression expression = SelectExpression.builder().build();
        List<T> ts = lruCache.get(expression);
        if (ts != null) {
            return ts;
        }
        ts = getDelegate().queryForAll();
        if (ts == null) {
            return null;
        }
        lruCache.put(expression, ts);
        return ts;
    }

    /**
     * The key adds limit(1) to keep single-row reads apart from the list read with the same
     * filter. On a miss the delegate's row is wrapped in singletonList and stored even when it is
     * null, so a missing row is remembered and later hits return null from get(0) without querying
     * the delegate.
     */
    @Override
    public T queryFirstByMap(Map<String, Object> map) {
        if (CacheProperty.enabled) { LogUtil.d(TAG, "queryForFirst called with: map=" + map); }
        SelectExpression expression = SelectExpression.builder()
                .where(map)
                .limit(1L)
                .build();
        List<T> ts = lruCache.get(expression);
        if (ts != null) {
            // Lists stored under limit(1) keys by these methods hold exactly one element, so
            // get(0) is within range.
            return ts.get(0);
        }
        T t = getDelegate().queryFirstByMap(map);
        lruCache.put(expression, Collections.singletonList(t));
        return t;
    }

    /**
     * Same flow as queryFirstByMap, keyed by one column and value instead of a map.
     */
    @Override
    public T queryFirstByColumn(String columnName, Object value) {
        if (CacheProperty.enabled) { LogUtil.d(TAG, "queryForFirst called with: columnName=" + columnName + ", value=" + value); }
        SelectExpression expression = SelectExpression.builder()
                .where(columnName, value)
                .limit(1L)
                .build();
        List<T> ts = lruCache.get(expression);
        if (ts != null) {
            return ts.get(0);
        }
        T t = getDelegate().queryFirstByColumn(columnName, value);
        lruCache.put(expression, Collections.singletonList(t));
        return t;
    }

    /**
     * Order and limit(1) are both part of the key, so the first row in ascending and in descending
     * order are cached separately.
     */
    @Override
    public T queryFirstByMapOrder(Map<String, Object> map, String orderColumn, boolean ascending) {
        if (CacheProperty.enabled) { LogUtil.d(TAG, "queryForFirstByOrder called with: map=" + map + ", orderColumn=" + orderColumn + ", ascending=" + ascending); }
        SelectExpression expression = SelectExpression.builder()
                .where(map)
                .orderBy(orderColumn, ascending)
                .limit(1L)
                .build();
        List<T> ts = lruCache.get(expression);
        if (ts != null) {
            return ts.get(0);
        }
        T t = getDelegate().queryFirstByMapOrder(map, orderColumn, ascending);
        lruCache.put(expression, Collections.singletonList(t));
        return t;
    }

    /**
     * Same flow as queryFirstByMapOrder with a single column filter in place of the map.
     */
    @Override
    public T queryFirstByColumnOrder(String columnName, Object value, String orderColumn, boolean ascending) {
        if (CacheProperty.enabled) {
            LogUtil.d(TAG, "queryForFirstByOrder called with: columnName=" + columnName + ", value=" + value + ", orderColumn=" + orderColumn + ", ascending=" + ascending);
        }
        SelectExpression expression = SelectExpression.builder()
                .where(columnName, value)
                .orderBy(orderColumn, ascending)
                .limit(1L)
                .build();
        List<T> ts = lruCache.get(expression);
        if (ts != null) {
            return ts.get(0);
        }
        T t = getDelegate().queryFirstByColumnOrder(columnName, value, orderColumn, ascending);
        lruCache.put(expression, Collections.singletonList(t));
        return t;
    }

    /**
     * Uses the same column, null value and operator code as queryAllColumnNotNull plus limit(1),
     * so the two keep separate entries.
     */
    @Override
    public T queryFirstColumnNotNull(String columnName) {
        if (CacheProperty.enabled) { LogUtil.d(TAG, "queryForFirstColumnNotNull called with: columnName=" + columnName); }
        SelectExpression expression = SelectExpression.builder()
                .where(columnName, null, 5)
                .limit(1L)
                .build();
        List<T> ts = lruCache.get(expression);
        if (ts != null) {
            return ts.get(0);
        }
        T t = getDelegate().queryFirstColumnNotNull(columnName);
        lruCache.put(expression, Collections.singletonList(t));
        return t;
    }

    /**
     * Offset and count go into the key through limitOffset, so each page is its own entry. With
     * maxSize 10 and a caller paging through 12 pages, the first two pages have been evicted by
     * the time the twelfth is stored.
     */
    @Override
    public List<T> queryPagesByMapOrder(Map<String, Object> map, String orderColumn, boolean ascending, Long offset, Long count) {
        if (CacheProperty.enabled) { LogUtil.d(TAG, "queryForPagesByOrder called with: map=" + map + ", orderColumn=" + orderColumn + ", ascending=" + ascending + ", offset=" + offset + ", count=" + count); }
        SelectExpression expression = SelectExpression.builder()
                .where(map)
                .orderBy(orderColumn, ascending)
                .limitOffset(offset, count)
                .build();
        List<T> ts = lruCache.get(expression);
        if (ts != null) {
            return ts;
        }
        ts = getDelegate().queryPagesByMapOrder(map, orderColumn, ascending, offset, count);
        if (ts == null) {
            return null;
        }
        lruCache.put(expression, ts);
        return ts;
    }

    /**
     * Unfiltered paging; the key differs from queryPagesByMapOrder's only by having no where
     * clause.
     */
    @Override
    public List<T> queryPagesByOrder(String orderColumn, boolean ascending, Long offset, Long count) {
        if (CacheProperty.enabled) { LogUtil.d(TAG, "queryForPagesByOrder called with: orderColumn=" + orderColumn + ", ascending=" + ascending + ", offset=" + offset + ", count=" + count); }
        SelectExpression expression = SelectExpression.builder()
                .orderBy(orderColumn, ascending)
                .limitOffset(offset, count)
                .build();
        List<T> ts = lruCache.get(expression);
        if (ts != null) {
            return ts;
        }
        ts = getDelegate().queryPagesByOrder(orderColumn, ascending, offset, count);
        if (ts == null) {
            return null;
        }
        lruCache.put(expression, ts);
        return ts;
    }

    /**
     * Paging filtered by one column; filter, order and page bounds all go into the key.
     */
    @Override
    public List<T> queryPagesByColumnOrder(String filterColumn, Object filterValue, String orderColumn, boolean ascending, Long offset, Long count) {
        if (CacheProperty.enabled) {
            LogUtil.d(TAG, "queryForPagesByOrder called with: columnName=" + filterColumn + ", value=" + filterValue + ", orderColumn=" + orderColumn + ", ascending=" + ascending + ", offset=" + offset + ", count=" + count);
        }
        SelectExpression expression = SelectExpression.builder()
                .where(filterColumn, filterValue)
                .orderBy(orderColumn, ascending)
                .limitOffset(offset, count)
                .build();
        List<T> ts = lruCache.get(expression);
        if (ts != null) {
            return ts;
        }
        ts = getDelegate().queryPagesByColumnOrder(filterColumn, filterValue, orderColumn, ascending, offset, count);
        if (ts == null) {
            return null;
        }
        lruCache.put(expression, ts);
        return ts;
    }

    /**
     * Filter and ordering use the same column. Operator code 3 differs from queryLeByOrder's code
     * 2, so the two never share an entry even with equal arguments.
     */
    @Override
    public List<T> queryGeByOrder(String orderColumn, Object limitValue, boolean isAsc) {
        if (CacheProperty.enabled) { LogUtil.d(TAG, "queryGeByOrder called with: orderColumn=" + orderColumn + ", limitValue=" + limitValue + ", ascending=" + isAsc); }
        SelectExpression expression = SelectExpression.builder()
                .where(orderColumn, limitValue, 3)
                .orderBy(orderColumn, isAsc)
                .build();
        List<T> ts = lruCache.get(expression);
        if (ts != null) {
            return ts;
        }
        ts = getDelegate().queryGeByOrder(orderColumn, limitValue, isAsc);
        if (ts == null) {
            return null;
        }
        lruCache.put(expression, ts);
        return ts;
    }

    /**
     * Mirror of queryGeByOrder with operator code 2; caching and null handling are the same.
     */
    @Override
    public List<T> queryLeByOrder(String orderColumn, Object limitValue, boolean isAsc) {
        if (CacheProperty.enabled) { LogUtil.d(TAG, "queryLeByOrder called with: orderColumn=" + orderColumn + ", limitValue=" + limitValue + ", ascending=" + isAsc); }
        SelectExpression expression = SelectExpression.builder()
                .where(orderColumn, limitValue, 2)
                .orderBy(orderColumn, isAsc)
                .build();
        List<T> ts = lruCache.get(expression);
        if (ts != null) {
            return ts;
        }
        ts = getDelegate().queryLeByOrder(orderColumn, limitValue, isAsc);
        if (ts == null) {
            return null;
        }
        lruCache.put(expression, ts);
        return ts;
    }

    /**
     * Uses operator code 5 with the caller's value, so only the value separates its key from
     * queryAllColumnNotNull's.
     */
    @Override
    public List<T> queryNotEqualsByColumn(String columnName, Object value) {
        if (CacheProperty.enabled) { LogUtil.d(TAG, "queryNotEqualsByColumnName called with: columnName=" + columnName + ", value=" + value); }
        SelectExpression expression = SelectExpression.builder()
                .where(columnName, value, 5)
                .build();
        List<T> ts = lruCache.get(expression);
        if (ts != null) {
            return ts;
        }
        ts = getDelegate().queryNotEqualsByColumn(columnName, value);
        if (ts == null) {
            return null;
        }
        lruCache.put(expression, ts);
        return ts;
    }

    /**
     * A single-row update still invalidates every cached query, since entries are not tracked by
     * row.
     */
    @Override
    public boolean update(T t) {
        if (CacheProperty.enabled) { LogUtil.d(TAG, "update called with: t=" + t); }
        clearLruCache();
        return getDelegate().update(t);
    }

    /**
     * Clears before delegating, so all cached lists and the count are dropped whatever the
     * whereMap matches.
     */
    @Override
    public boolean updateByMap(T updatedT, Map<String, Object> whereMap) {
        if (CacheProperty.enabled) { LogUtil.d(TAG, "updateBy called with: t=" + updatedT + ", value=" + whereMap); }
        clearLruCache();
        return getDelegate().updateByMap(updatedT, whereMap);
    }

    /**
     * Same invalidation as updateByMap, with a single filter column.
     */
    @Override
    public boolean updateByColumn(T updatedT, String filterColumn, Object filterValue) {
        if (CacheProperty.enabled) { LogUtil.d(TAG, "updateBy called with: t=" + updatedT + ", columnName=" + filterColumn + ", value=" + filterValue); }
        clearLruCache();
        return getDelegate().updateByColumn(updatedT, filterColumn, filterValue);
    }

    /**
     * Clears once for the whole batch rather than once per element.
     */
    @Override
    public boolean updateForBatch(List<T> list) {
        if (CacheProperty.enabled) { LogUtil.d(TAG, "updateForBatch called with: list=" + list); }
        clearLruCache();
        return getDelegate().updateForBatch(list);
    }
}
