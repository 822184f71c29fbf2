/*
 * Passes every query to the wrapped data access and returns copies made by the cloner instead of
 * the delegate's own instances. Lists go through CloneUtils.cloneAll, and single rows go through
 * cloner.clone. A null from the delegate is returned as null without cloning. Writes and getCount
 * are not overridden here, so they keep the inherited behaviour.
 */
package com.brirevan.lib.datamanager.cache;

import java.util.List;
import java.util.Map;

/**
 * 对查询结果（单条数据及列表）进行克隆的代理类
 *
 * @param <T> 数据类型
 */
public class ItemAndListCloneDelegate<T> extends DataAccessDelegate<T> {

    /**
     * Not final: setCloner can replace it, and each query reads the current value at call time, so
     * a swap affects only later calls.
     */
    private Cloner<T> cloner;

    /**
     * Package-private, so instances come from this package; the cloner is stored without any
     * check.
     */
    ItemAndListCloneDelegate(IDataAccess<T> delegate, Cloner<T> cloner) {
        super(delegate);
        this.cloner = cloner;
    }

    /**
     * Exposes the cloner currently in use, which setCloner below may have replaced since
     * construction.
     */
    public Cloner<T> getCloner() {
        return cloner;
    }

    public void setCloner(Cloner<T> cloner) {
        this.cloner = cloner;
    }

    @Override
    public List<T> queryAllByGt(String orderColumn, Object value) {
        // The null check keeps "no result" distinct from an empty list; only a non-null list is
        // passed to cloneAll.
        List<T> success = getDelegate().queryAllByGt(orderColumn, value);
        if (success == null) {
            return null;
        }
        return CloneUtils.cloneAll(cloner, success);
    }

    @Override
    public List<T> queryAllByOrder(String orderColumn, boolean ascending) {
        List<T> success = getDelegate().queryAllByOrder(orderColumn, ascending);
        if (success == null) {
            return null;
        }
        return CloneUtils.cloneAll(cloner, success);
    }

    @Override
    public List<T> queryAllBySelectColumns(String[] column) {
        // Partial rows from a column selection are cloned just like full rows.
        List<T> success = getDelegate().queryAllBySelectColumns(column);
        if (success == null) {
            return null;
        }
        return CloneUtils.cloneAll(cloner, success);
    }

    @Override
    public List<T> queryAllColumnNotNull(String column) {
        List<T> success = getDelegate().queryAllColumnNotNull(column);
        if (success == null) {
            return null;
        }
        return CloneUtils.cloneAll(cloner, success);
    }

    @Override
    public List<T> queryByMap(Map<String, Object> map) {
        List<T> success = getDelegate().queryByMap(map);
        if (success == null) {
            return null;
        }
        return CloneUtils.cloneAll(cloner, success);
    }

    @Override
    public List<T> queryByColumn(String column, Object value) {
        // An empty list from the delegate is not null, so it still goes through cloneAll.
        List<T> success = getDelegate().queryByColumn(column, value);
        if (success == null) {
            return null;
        }
        return CloneUtils.cloneAll(cloner, success);
    }

    @Override
    public List<T> queryByOrder(String orderColumn, String column, Object value, boolean ascending) {
        List<T> success = getDelegate().queryByOrder(orderColumn, column, value, ascending);
        if (success == null) {
            return null;
        }
        return CloneUtils.cloneAll(cloner, success);
    }

    @Override
    public List<T> queryForAll() {
        // For a full-table query, every row is copied on each call, so the cost grows with the
        // size of the result.
        List<T> success = getDelegate().queryForAll();
        if (success == null) {
            return null;
        }
        return CloneUtils.cloneAll(cloner, success);
    }

    @Override
    public T queryFirstByMap(Map<String, Object> map) {
        // Single-row results are copied with cloner.clone directly rather than through CloneUtils.
        T success = getDelegate().queryFirstByMap(map);
        if (success == null) {
            return null;
        }
        //noinspection ConstantConditions
        return cloner.clone(success);
    }

    @Override
    public T queryFirstByColumn(String column, Object value) {
        T success = getDelegate().queryFirstByColumn(column, value);
        if (success == null) {
            return null;
        }
        //noinspection ConstantConditions
        return cloner.clone(success);
    }

    @Override
    public T queryFirstByMapOrder(Map<String, Object> map, String orderColumn, boolean ascending) {
        // Filtering and ordering are left to the delegate; this layer only copies the first match
        // it returns.
        T success = getDelegate().queryFirstByMapOrder(map, orderColumn, ascending);
        if (success == null) {
            return null;
        }
        //noinspection ConstantConditions
        return cloner.clone(success);
    }

    @Override
    public T queryFirstByColumnOrder(String column, Object value, String orderColumn, boolean ascending) {
        T success = getDelegate().queryFirstByColumnOrder(column, value, orderColumn, ascending);
        if (success == null) {
            return null;
        }
        //noinspection ConstantConditions
        return cloner.clone(success);
    }

    @Override
    public T queryFirstColumnNotNull(String column) {
        T success = getDelegate().queryFirstColumnNotNull(column);
        if (success == null) {
            return null;
        }
        //noinspection ConstantConditions
        return cloner.clone(success);
    }

    @Override
    public List<T> queryPagesByMapOrder(Map<String, Object> map, String orderColumn, boolean ascending, Long offset, Long count) {
        // Paging arguments are passed on unchanged; only the returned page is cloned.
        List<T> success = getDelegate().queryPagesByMapOrder(map, orderColumn, ascending, offset, count);
        if (success == null) {
            return null;
        }
        return CloneUtils.cloneAll(cloner, success);
    }

    @Override
    public List<T> queryPagesByOrder(String orderColumn, boolean ascending, Long offset, Long count) {
        List<T> success = getDelegate().queryPagesByOrder(orderColumn, ascending, offset, count);
        if (success == null) {
            return null;
        }
        return CloneUtils.cloneAll(cloner, success);
    }

    @Override
    public List<T> queryPagesByColumnOrder(String column, Object value, String orderColumn, boolean ascending, Long offset, Long count) {
        List<T> success = getDelegate().queryPagesByColumnOrder(column, value, orderColumn, ascending, offset, count);
        if (success == null) {
            return null;
        }
        return CloneUtils.cloneAll(cloner, success);
    }

    @Override
    public List<T> queryGeByOrder(String orderColumn, Object upperLimit, boolean ascending) {
        // Range selection and sorting happen in the delegate; only the resulting list is copied
        // here.
        List<T> success = getDelegate().queryGeByOrder(orderColumn, upperLimit, ascending);
        if (success == null) {
            return null;
        }
        return CloneUtils.cloneAll(cloner, success);
    }

    @Override
    public List<T> queryLeByOrder(String orderColumn, Object lessLimit, boolean ascending) {
        List<T> success = getDelegate().queryLeByOrder(orderColumn, lessLimit, ascending);
        if (success == null) {
            return null;
        }
        return CloneUtils.cloneAll(cloner, success);
    }

    @Override
    public List<T> queryNotEqualsByColumn(String columnName, Object value) {
        // Follows the same pattern as the other list queries: null passes through, and anything
        // else is cloned.
        List<T> success = getDelegate().queryNotEqualsByColumn(columnName, value);
        if (success == null) {
            return null;
        }
        return CloneUtils.cloneAll(cloner, success);
    }
}
