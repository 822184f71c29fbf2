/*
 * Implements IDataAccess over an ArrayList held in memory. Element fields are read and written
 * through FieldAccessHelper, and conditions are tested through a WhereMatcher built from the same
 * helper. Queries filter the stored list into new lists, sort those copies with sortBy and, for
 * paging, cut a view with subPage, so the stored list's own order changes only through inserts and
 * deletes. Returned lists hold the stored objects themselves, and updateByMap and updateByColumn
 * change a stored object's fields in place. Nothing here locks, so use from several threads needs
 * outside locking.
 */
package com.brirevan.lib.datamanager.cache;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class MemoryDataAccess<T> implements IDataAccess<T> {

    /**
     * Always a new ArrayList built by a factory, so the caller's list or array is not the store.
     */
    private final List<T> items;
    private final FieldAccessHelper<T> fieldHelper;
    private final WhereMatcher<T> matcher;

    /**
     * Copies the element references into a new ArrayList; a null list makes the ArrayList copy
     * constructor throw NullPointerException.
     */
    public static <T> IDataAccess<T> of(FieldAccessHelper<T> fieldHelper, List<T> items) {
        return new MemoryDataAccess<>(fieldHelper, new ArrayList<>(items));
    }

    /**
     * A null varargs array yields an empty store, and so does a call with no arguments, which
     * passes an empty array.
     */
    public static <T> IDataAccess<T> of(FieldAccessHelper<T> fieldHelper, T... items) {
        if (items == null) {
            return new MemoryDataAccess<>(fieldHelper, new ArrayList<>());
        }

        return new MemoryDataAccess<>(fieldHelper, new ArrayList<>(Arrays.asList(items)));
    }

    private MemoryDataAccess(FieldAccessHelper<T> fieldHelper, List<T> items) {
        this.items = items;
        this.fieldHelper = fieldHelper;
        this.matcher = new WhereMatcher<>(fieldHelper);
    }

    @Override
    public boolean clearTable() {
        // An exception from clear is turned into false instead of propagating.
        try {
            items.clear();
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    @Override
    public int deleteAll() {
        // The size is read before clearing because a successful clear reports the old count, e.g.
        // clearing 7 items returns 7; on failure the difference between the sizes before and after
        // is returned.
        int beforeSize = items.size();
        if (clearTable()) {
            return beforeSize;
        }

        return beforeSize - items.size();
    }

    /**
     * Removing through the iterator lets the list shrink during the walk. Any exception, including
     * one from the predicate, stops the walk; removals made so far stay in place and their count
     * is returned. The parameter shadows the field.
     */
    private int removeMatching(List<T> items, Predicate<T> predicate) {
        int removed = 0;
        try {
            Iterator<T> iterator = items.iterator();
            while (iterator.hasNext()) {
                T item = iterator.next();
                if (predicate.test(item)) {
                    iterator.remove();
                    removed += 1;
                }
            }

        } catch (Exception e) {
        }

        return removed;
    }

    @Override
    public boolean deleteByMap(Map<String, Object> columns) {
        // True when at least one element was removed.
        return removeMatching(items, new Predicate<T>() {
            @Override
            public boolean test(T item) {
                return matcher.matchesAll(item, columns);
            }
        }) > 0;
    }

    @Override
    public boolean deleteByColumn(String column, Object value) {
        return removeMatching(items, new Predicate<T>() {
            @Override
            public boolean test(T item) {
                return matcher.matchesEqual(item, column, value);
            }
        }) > 0;
    }

    @Override
    public boolean deleteForBatch(List<T> items) {
        throw new UnsupportedOperationException();
    }

    @Override
    public int deleteLtValue(String column, Object value) {
        // Elements whose column value is null are kept and never passed to isLessThan; the result
        // is the number removed.
        return removeMatching(items, new Predicate<T>() {
            @Override
            public boolean test(T item) {
                if (fieldHelper.get(item, column) == null) {
                    return false;
                }

                return matcher.isLessThan(item, column, value);
            }
        });
    }

    @Override
    public long getCount() {
        return items.size();
    }

    @Override
    public long getCountByMap(Map<String, Object> columns) {
        // Counts with an int that is widened to long on return, using the same matchesAll test as
        // deleteByMap.
        int count = 0;
        for (T item : items) {
            if (matcher.matchesAll(item, columns)) {
                count += 1;
            }
        }

        return count;
    }

    @Override
    public boolean insert(T item) {
        try {
            // ArrayList.add returns true, so false comes only from a caught exception.
            return items.add(item);
        } catch (Exception e) {
            return false;
        }
    }

    @Override
    public boolean insertForBatch(List<T> items) {
        try {
            // this.items is the store and the parameter is the batch. A null batch makes addAll
            // throw, which is reported as false; an empty batch also gives false because addAll
            // reports whether the list changed.
            return this.items.addAll(items);
        } catch (Exception e) {
            return false;
        }
    }

    @Override
    public List<T> queryAllByGt(String column, Object value) {
        // A null bound returns null, not an empty list; otherwise matches keep their stored order.
        if (value == null) {
            return null;
        }

        ArrayList<T> list = new ArrayList<>();
        for (T item : items) {
            if (matcher.isGreaterThan(item, column, value)) {
                list.add(item);
            }
        }

        return list;
    }

    @Override
    public List<T> queryAllByOrder(final String orderColumn, final boolean ascending) {
        // Elements with a null order column are dropped before sorting, so the result can be
        // shorter than getCount.
        List<T> list = queryAllColumnNotNull(orderColumn);
        if (list == null) {
            return null;
        }

        sortBy(orderColumn, ascending, list);

        return list;
    }

    /**
     * Sorts the given list in place. Collections.sort is stable, so elements that compare equal
     * keep their previous order; descending negates the comparison, e.g. -1 becomes 1.
     */
    private void sortBy(final String orderColumn, final boolean ascending, List<T> items) {
        Collections.sort(items, new Comparator<T>() {
            @Override
            public int compare(T t1, T t2) {
                int compare = matcher.compareFields(t1, t2, orderColumn);
                return ascending ? +compare : -compare;
            }
        });
    }

    @Override
    public List<T> queryAllBySelectColumns(String[] selectColumns) {
        // The select columns are ignored, and every element is returned through a copy of the
        // list.
        return queryForAll();
    }

    @Override
    public List<T> queryAllColumnNotNull(final String column) {
        return filter(items, new Predicate<T>() {
            @Override
            public boolean test(T item) {
                return !matcher.isNull(item, column);
            }
        });
    }

    /**
     * Always returns a new ArrayList in the source list's order, empty when nothing matches.
     */
    private List<T> filter(List<T> list, Predicate<T> predicate) {
        ArrayList<T> results = new ArrayList<>();
        for (T item : list) {
            if (predicate.test(item)) {
                results.add(item);
            }
        }
        return results;
    }

    @Override
    public List<T> queryByMap(final Map<String, Object> columns) {
        // A null condition value throws IllegalArgumentException here, while queryFirstByMap
        // returns null for the same input; a null map fails at entrySet.
        if (!hasNoNullValues(columns)) {
            throw new IllegalArgumentException("查询条件中有 null 值");
        }

        return filter(items, new Predicate<T>() {
            @Override
            public boolean test(T item) {
                return matcher.matchesAll(item, columns);
            }
        });

    }

    @Override
    public List<T> queryByColumn(final String column, final Object value) {
        // A null value returns null, and queryByOrder and queryPagesByColumnOrder pass that null
        // on.
        if (value == null) {
            return null;
        }

        return filter(items, new Predicate<T>() {
            @Override
            public boolean test(T item) {
                return matcher.matchesEqual(item, column, value);
            }
        });
    }

    @Override
    public List<T> queryByOrder(String orderColumn, String column, Object value, boolean ascending) {
        List<T> list = queryByColumn(column, value);
        if (list == null) {
            return null;
        }

        sortBy(orderColumn, ascending, list);

        return list;
    }

    @Override
    public List<T> queryForAll() {
        // A shallow copy: callers may add to it, remove from it or sort it without touching the
        // store, but its elements are the stored objects.
        return new ArrayList<>(items);
    }

    @Override
    public T queryFirstByMap(Map<String, Object> columns) {
        if (!hasNoNullValues(columns)) {
            return null;
        }

        return findFirstMatch(items, columns);
    }

    /**
     * An empty map has no null values, so it returns true.
     */
    private boolean hasNoNullValues(Map<String, Object> map) {
        for (Map.Entry<String, Object> entry : map.entrySet()) {
            if (entry.getValue() == null) {
                return false;
            }
        }

        return true;
    }

    @Override
    public T queryFirstByColumn(String column, Object value) {
        return findFirstEquals(items, column, value);
    }

    /**
     * Repeats the null check so callers that skip it, such as updateByMap and
     * queryFirstByMapOrder, also get null for a null condition value.
     */
    private T findFirstMatch(List<T> list, final Map<String, Object> columns) {
        if (!hasNoNullValues(columns)) {
            return null;
        }

        return findFirst(list, new Predicate<T>() {
            @Override
            public boolean test(T item) {
                return matcher.matchesAll(item, columns);
            }
        });
    }

    private T findFirstEquals(List<T> list, final String column, final Object value) {
        if (value == null) {
            return null;
        }

        return findFirst(list, new Predicate<T>() {
            @Override
            public boolean test(T item) {
                return matcher.matchesEqual(item, column, value);
            }
        });
    }

    private T findFirst(List<T> list, Predicate<T> predicate) {
        for (T item : list) {
            if (predicate.test(item)) {
                return item;
            }
        }

        return null;
    }

    @Override
    public T queryFirstByMapOrder(final Map<String, Object> columns, final String orderColumn, final boolean ascending) {
        // The whole store is copied and sorted before matching, so the result is the first match
        // in sorted order; unlike queryAllByOrder, elements with a null order column are not
        // removed first.
        List<T> list = queryForAll();
        sortBy(orderColumn, ascending, list);

        return findFirstMatch(list, columns);
    }

    @Override
    public T queryFirstByColumnOrder(final String column, final Object value, String orderColumn, boolean ascending) {
        List<T> list = queryForAll();
        sortBy(orderColumn, ascending, list);

        return findFirstEquals(list, column, value);
    }

    @Override
    public T queryFirstColumnNotNull(String column) {
        // Searches the stored list directly, so first means insertion order.
        return findFirst(items, new Predicate<T>() {
            @Override
            public boolean test(T item) {
                return !matcher.isNull(item, column);
            }
        });
    }

    private List<T> filterSorted(final Map<String, Object> columns, String orderColumn, boolean ascending) {
        // Unlike queryByMap, condition values are not checked for null here.
        List<T> list = filter(items, new Predicate<T>() {
            @Override
            public boolean test(T item) {
                return matcher.matchesAll(item, columns);
            }
        });
        sortBy(orderColumn, ascending, list);

        return list;
    }

    @Override
    public List<T> queryPagesByMapOrder(final Map<String, Object> columns, String orderColumn, boolean ascending, Long offset, Long limit) {
        return subPage(offset, limit, filterSorted(columns, orderColumn, ascending));
    }

    /**
     * Truncates the long to int and raises negatives to 0, e.g. -5 becomes 0; a null offset throws
     * NullPointerException on unboxing.
     */
    private int clampOffset(Long value) {
        int offset = (int) value.longValue();
        if (offset < 0) {
            offset = 0;
        }
        return offset;
    }

    private int computeEnd(Long offset, Long limit, int size) {
        // The end uses the unclamped offset. A negative sum, or one at or past size, becomes size.
        // With 25 elements and offset 10, limit 5 gives 15 and limit 20 gives 25, while offset -5
        // with limit 10 gives 5.
        long longEnd = offset + limit;
        int to = longEnd < 0 || longEnd >= size ? size : (int) longEnd;
        return to;
    }

    /**
     * Every caller passes a freshly built list, so the view is never of the store. When from lies
     * past to, as with offset 30 on 25 elements, subList throws and an empty list is returned.
     */
    private List<T> subPage(Long offset, Long limit, List<T> list) {
        int from = clampOffset(offset);
        int to = computeEnd(offset, limit, list.size());

        try {
            return list.subList(from, to);
        } catch (IndexOutOfBoundsException | IllegalArgumentException e) {
            return Collections.emptyList();
        }
    }

    @Override
    public List<T> queryPagesByOrder(final String orderColumn, final boolean ascending, Long offset, Long limit) {
        List<T> list = queryAllByOrder(orderColumn, ascending);
        if (list == null) {
            return null;
        }

        return subPage(offset, limit, list);
    }

    @Override
    public List<T> queryPagesByColumnOrder(String column, Object value, String orderColumn, boolean ascending, Long offset, Long limit) {
        List<T> list = queryByOrder(orderColumn, column, value, ascending);
        if (list == null) {
            return null;
        }

        return subPage(offset, limit, list);
    }

    @Override
    public List<T> queryGeByOrder(final String column, final Object value, boolean ascending) {
        // Keeps elements for which isGreaterOrEqual holds, with no separate skip of null column
        // values, then sorts them by the compared column.
        List<T> list = filter(items, new Predicate<T>() {
            @Override
            public boolean test(T item) {
                return matcher.isGreaterOrEqual(item, column, value);
            }
        });
        sortBy(column, ascending, list);

        return list;
    }

    @Override
    public List<T> queryLeByOrder(final String column, final Object value, boolean ascending) {
        List<T> list = filter(items, new Predicate<T>() {
            @Override
            public boolean test(T item) {
                // Null column values are excluded before comparing, which queryGeByOrder does not
                // do.
                if (fieldHelper.get(item, column) == null) {
                    return false;
                }

                return matcher.isLessOrEqual(item, column, value);
            }
        });
        sortBy(column, ascending, list);

        return list;
    }

    @Override
    public List<T> queryNotEqualsByColumn(final String column, final Object value) {
        List<T> list = filter(items, new Predicate<T>() {
            @Override
            public boolean test(T item) {
                // A null value rejects every element, which ends in a null result.
                if (value == null) {
                    return false;
                }

                if (fieldHelper.get(item, column) == null) {
                    return false;
                }

                return !matcher.matchesEqual(item, column, value);
            }
        });

        // No match gives null rather than an empty list.
        return list.size() == 0 ? null : list;
    }

    @Override
    public boolean update(T item) {
        throw new UnsupportedOperationException();
    }

    @Override
    public boolean updateByMap(T item, Map<String, Object> columns) {
        // Only the first matching stored element is updated. Each non-null field of item
        // overwrites the stored value and null fields leave it as it is, so a field cannot be
        // cleared this way. Returns false when nothing matches or a condition value is null.
        T found = findFirstMatch(items, columns);
        if (found == null) {
            return false;
        }

        for (String field : fieldHelper.getFields()) {
            Object value = fieldHelper.get(item, field);
            if (value != null) {
                fieldHelper.set(found, field, value);
            }
        }

        return true;
    }

    @Override
    public boolean updateByColumn(T item, String column, Object value) {
        // Same field copy as updateByMap, applied to the first element equal on one column; a null
        // value matches nothing and returns false.
        T found = findFirstEquals(items, column, value);
        if (found == null) {
            return false;
        }

        for (String field : fieldHelper.getFields()) {
            Object fieldValue = fieldHelper.get(item, field);
            if (fieldValue != null) {
                fieldHelper.set(found, field, fieldValue);
            }
        }

        return true;
    }

    @Override
    public boolean updateForBatch(List<T> items) {
        throw new UnsupportedOperationException();
    }
}
