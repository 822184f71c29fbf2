/*
 * Decorates an IDataAccess so that query results are produced by a Cloner instead of being taken
 * straight from the wrapped access. Each overridden query calls the same method on getDelegate()
 * with unchanged arguments. A null result is returned untouched; otherwise a list goes to
 * CloneUtils.cloneInPlace and a single item goes to cloner.clone. The cloner is read at every
 * call, so replacing it with setCloner affects only later queries. Inserts, deletes, counts and
 * updates are not overridden here and run through the inherited DataAccessDelegate behaviour.
 */
package com.brirevan.lib.datamanager.cache;

import java.util.List;
import java.util.Map;

/**
 * Wraps another IDataAccess and passes every non-null result of the overridden queries through the
 * cloner before returning it.
 */
public class ItemCloneDelegate<T> extends DataAccessDelegate<T> {

    /**
     * Can be replaced at any time through setCloner; a query uses whatever value the field holds
     * when that query runs.
     */
    private Cloner<T> cloner;

    /**
     * Package-private, so only code in this package can build the wrapper. Neither argument is
     * checked here, so a null cloner shows up only when a non-null single result reaches
     * cloner.clone.
     */
    ItemCloneDelegate(IDataAccess<T> delegate, Cloner<T> cloner) {
        super(delegate);
        this.cloner = cloner;
    }

    public Cloner<T> getCloner() {
        return cloner;
    }

    public void setCloner(Cloner<T> cloner) {
        this.cloner = cloner;
    }

    /**
     * Every list query follows the same steps: forward the call with identical arguments, return a
     * null result as null without calling cloneInPlace, and otherwise return what cloneInPlace
     * gives for the cloner and the list.
     */
    @Override
    public List<T> queryAllByGt(String column, Object value) {
        List<T> list = getDelegate().queryAllByGt(column, value);
        if (list == null) {
            return null;
        }

        return CloneUtils.cloneInPlace(cloner, list);
    }

    @Override
    public List<T> queryAllByOrder(String column, boolean ascending) {
        List<T> list = getDelegate().queryAllByOrder(column, ascending);
        if (list == null) {
            return null;
        }

        return CloneUtils.cloneInPlace(cloner, list);
    }

    @Override
    public List<T> queryAllBySelectColumns(String[] selectColumns) {
        List<T> list = getDelegate().queryAllBySelectColumns(selectColumns);
        if (list == null) {
            return null;
        }

        return CloneUtils.cloneInPlace(cloner, list);
    }

    @Override
    public List<T> queryAllColumnNotNull(String column) {
        List<T> list = getDelegate().queryAllColumnNotNull(column);
        if (list == null) {
            return null;
        }

        return CloneUtils.cloneInPlace(cloner, list);
    }

    @Override
    public List<T> queryByMap(Map<String, Object> columns) {
        List<T> list = getDelegate().queryByMap(columns);
        if (list == null) {
            return null;
        }

        return CloneUtils.cloneInPlace(cloner, list);
    }

    @Override
    public List<T> queryByColumn(String column, Object value) {
        List<T> list = getDelegate().queryByColumn(column, value);
        if (list == null) {
            return null;
        }

        return CloneUtils.cloneInPlace(cloner, list);
    }

    @Override
    public List<T> queryByOrder(String orderColumn, String column, Object value, boolean ascending) {
        List<T> list = getDelegate().queryByOrder(orderColumn, column, value, ascending);
        if (list == null) {
            return null;
        }

        return CloneUtils.cloneInPlace(cloner, list);
    }

    @Override
    public List<T> queryForAll() {
        List<T> list = getDelegate().queryForAll();
        if (list == null) {
            return null;
        }

        return CloneUtils.cloneInPlace(cloner, list);
    }

    /**
     * Single-item queries clone only an item that was found; a null from the delegate is returned
     * as null without touching the cloner.
     */
    @Override
    public T queryFirstByMap(Map<String, Object> columns) {
        T item = getDelegate().queryFirstByMap(columns);
        if (item == null) {
            return null;
        }

        return cloner.clone(item);
    }

    @Override
    public T queryFirstByColumn(String column, Object value) {
        T item = getDelegate().queryFirstByColumn(column, value);
        if (item == null) {
            return null;
        }

        return cloner.clone(item);
    }

    @Override
    public T queryFirstByMapOrder(Map<String, Object> columns, String orderColumn, boolean ascending) {
        T item = getDelegate().queryFirstByMapOrder(columns, orderColumn, ascending);
        if (item == null) {
            return null;
        }

        return cloner.clone(item);
    }

    @Override
    public T queryFirstByColumnOrder(String column, Object value, String orderColumn, boolean ascending) {
        T item = getDelegate().queryFirstByColumnOrder(column, value, orderColumn, ascending);
        if (item == null) {
            return null;
        }

        return cloner.clone(item);
    }

    @Override
    public T queryFirstColumnNotNull(String column) {
        T item = getDelegate().queryFirstColumnNotNull(column);
        if (item == null) {
            return null;
        }

        return cloner.clone(item);
    }

    /**
     * Offset and limit are passed through untouched, so the wrapped access applies paging first
     * and only the returned page is cloned.
     */
    @Override
    public List<T> queryPagesByMapOrder(Map<String, Object> columns, String orderColumn, boolean ascending, Long offset, Long limit) {
        List<T> list = getDelegate().queryPagesByMapOrder(columns, orderColumn, ascending, offset, limit);
        if (list == null) {
            return null;
        }

        return CloneUtils.cloneInPlace(cloner, list);
    }

    @Override
    public List<T> queryPagesByOrder(String orderColumn, boolean ascending, Long offset, Long limit) {
        List<T> list = getDelegate().queryPagesByOrder(orderColumn, ascending, offset, limit);
        if (list == null) {
            return null;
        }

        return CloneUtils.cloneInPlace(cloner, list);
    }

    @Override
    public List<T> queryPagesByColumnOrder(String column, Object value, String orderColumn, boolean ascending, Long offset, Long limit) {
        List<T> list = getDelegate().queryPagesByColumnOrder(column, value, orderColumn, ascending, offset, limit);
        if (list == null) {
            return null;
        }

        return CloneUtils.cloneInPlace(cloner, list);
    }

    @Override
    public List<T> queryGeByOrder(String column, Object value, boolean ascending) {
        List<T> list = getDelegate().queryGeByOrder(column, value, ascending);
        if (list == null) {
            return null;
        }

        return CloneUtils.cloneInPlace(cloner, list);
    }

    @Override
    public List<T> queryLeByOrder(String column, Object value, boolean ascending) {
        List<T> list = getDelegate().queryLeByOrder(column, value, ascending);
        if (list == null) {
            return null;
        }

        return CloneUtils.cloneInPlace(cloner, list);
    }

    /**
     * When the delegate is a MemoryDataAccess, this gets null if nothing differs, and that null
     * passes through without cloning.
     */
    @Override
    public List<T> queryNotEqualsByColumn(String column, Object value) {
        List<T> list = getDelegate().queryNotEqualsByColumn(column, value);
        if (list == null) {
            return null;
        }

        return CloneUtils.cloneInPlace(cloner, list);
    }
}
