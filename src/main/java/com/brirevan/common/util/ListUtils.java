/*
 * Small helpers for building, counting, mapping and logging lists. count, convert, ensureNotNull
 * and the logging helpers treat a null list like an empty one, giving zero, an empty list or a
 * single log line instead of an exception.
 */
package com.brirevan.common.util;

import com.brirevan.common.function.Function;
import com.brirevan.log.LogUtil;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Objects;

/**
 * 列表数据处理的相关方法
 */

public class ListUtils {

    /**
     * Returns a new mutable ArrayList holding the arguments in order; with no arguments it is
     * empty.
     */
    public static <E> List<E> arrayListOf(E... elements) {
        List<E> list = new ArrayList<>();
        for (E e : elements) {
            list.add(e);
        }
        return list;
    }

    public static <E> List<E> linkedListOf(E... elements) {
        List<E> list = new LinkedList<>();
        for (E e : elements) {
            list.add(e);
        }
        return list;
    }

    public static boolean isEmpty(List list) {
        return list == null || list.size() == 0;
    }

    /**
     * Counts elements whose mapped value equals r by Objects.equals, so r may be null: mapping
     * ["a", null, "b"] through the identity with r null gives 1.
     */
    public static <T, R> int count(List<T> list, R r, Function<T, R> function) {
        if (isEmpty(list)) {
            return 0;
        }
        int count = 0;
        for (T t : list) {
            if (Objects.equals(r, function.apply(t))) {
                count++;
            }
        }
        return count;
    }

    public static <T, R> List<R> convert(List<T> list, Function<T, R> function) {
        List<R> destList = new ArrayList<>();
        if (isEmpty(list)) {
            return destList;
        }
        for (T t : list) {
            destList.add(function.apply(t));
        }
        return destList;
    }

    public static <E> List<E> ensureNotNull(List<E> list) {
        // An empty non-null list is replaced by a fresh ArrayList, so the caller's own list comes
        // back only when it holds elements.
        return list == null || list.size() == 0 ? new ArrayList<E>() : list;
    }

    public static <T> void log(String tag, List<T> list) {
        log(tag, list, false);
    }

    public static <T> void log(String tag, List<T> list, boolean perItem) {
        // Without perItem, or for a null or empty list, the whole list is logged in one line
        // through its toString, printing "null" for null.
        if (!perItem || isEmpty(list)) {
            LogUtil.d(tag, "" + list);
            return;
        }
        for (T t : list) {
            LogUtil.d(tag, "" + t);
        }
    }


    public static <T> void length(String tag, String msg, List<T> list) {
        if (isEmpty(list)) {
            // In the empty case the list itself is logged in place of msg, such as "null : 0" or
            // "[] : 0", at debug rather than info level.
            LogUtil.d(tag, list + " : 0");
            return;
        }
        LogUtil.i(tag, msg + " : " + list.size());
    }
}
