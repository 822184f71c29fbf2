/*
 * Small static helpers for building lists from varargs, treating null and empty lists alike, and
 * logging lists or their sizes through LogUtil.
 */
package com.brirevan.osweichat.utils;

import com.brirevan.log.LogUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class ListUtils {
    /**
     * Returns a fresh ArrayList, so callers may add or remove items.
     */
    public static <E> List<E> arrayListOf(E... es) {
        List<E> ret = new ArrayList<>();
        Collections.addAll(ret, es);
        return ret;
    }

    public static <E> List<E> linkedListOf(E... es) {
        List<E> ret = new LinkedList<>();
        Collections.addAll(ret, es);
        return ret;
    }

    public static boolean isEmpty(List list) {
        return list == null || list.size() == 0;
    }

    /**
     * list为null或为空时返回新的ArrayList，否则返回原list
     * @param list list
     * @return list
     */
    public static <E> List<E> ensureNotNull(List<E> list) {
        // An empty input also gets a new list, so the caller may receive a different instance than
        // it passed, and changes to it don't reach the original.
        if (list == null || list.size() == 0) {
            return new ArrayList<>();
        }
        return list;
    }

    public static <T> void log(String tag, List<T> list) {
        log(tag, list, false);
    }

    /**
     * 打日志时必须要经过list的toString才会打印list内部内容，对于比较长的list，会出现打印截断
     * 如果想将 list内容分段打印出来的话使用本方法。打list每个item成一行
     * @param list list
     */
    public static <T> void log(String tag, List<T> list, boolean logItems) {
        // Per-item lines are used only when asked for and the list has items; otherwise the whole
        // list goes on one line, and a null list prints as null.
        if (!logItems || isEmpty(list)) {
            LogUtil.d(tag, "" + list);
        } else {
            for (T t : list) {
                LogUtil.d(tag, "" + t);
            }
        }
    }

    public static <T> void length(String tag, String msg, List<T> list) {
        // A null or empty list logs the list itself with 0 at debug level and skips msg; a
        // non-empty one logs msg and the size at info level.
        if(isEmpty(list)){
            LogUtil.d(tag,list + " : 0");
            return;
        }
        LogUtil.i(tag,msg + " : " + list.size());
    }
}
