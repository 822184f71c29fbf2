package com.brirevan.lib.datamanager.cache;

import java.util.ArrayList;
import java.util.List;
import java.util.ListIterator;

/**
 * 复制实体列表的工具类。
 */
public final class CloneUtils {
    /**
     * 使用给定的 Cloner 实例由源列表复制一个新的列表，并将源列表的每一个实体都进行深度复制，<b>但不改变源列表本身</b>。
     *
     * @param cloner 源列表中实体的对象深度复制器
     * @param srcList 源列表
     * @param <T> 列表实体的类型
     * @return 新的复制列表
     */
    public static <T> List<T> cloneAll(Cloner<T> cloner, List<T> srcList) {
        // The result is always a fresh list, so the source list is left unmodified. A null srcList
        // throws on iteration.
        List<T> newList = new ArrayList<>();
        for (T t : srcList) {
            newList.add(cloner.clone(t));
        }
        return newList;
    }

    /**
     * 使用给定的 Cloner 实例将源列表的每一个实体都进行<b>替换成深度复制后的新对象</b>。
     *
     * @param cloner 源列表中实体的对象深度复制器
     * @param srcList 源列表
     * @param <T> 列表实体的类型
     * @return 被替换后的源列表
     */
    public static <T> List<T> cloneInPlace(Cloner<T> cloner, List<T> srcList) {
        for (ListIterator<T> iterator = srcList.listIterator(); iterator.hasNext();){
            // set replaces the element last returned by next, so the source list must support
            // ListIterator.set.
            iterator.set(cloner.clone(iterator.next()));
        }
        return srcList;
    }
}
