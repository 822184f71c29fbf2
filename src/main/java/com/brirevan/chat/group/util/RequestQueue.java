/*
 * A queue of at most one request, backed by a LinkedList. Enqueuing while full drops the oldest
 * entry, so only the latest request is kept.
 */
package com.brirevan.chat.group.util;

import com.brirevan.log.LogUtil;

import java.util.LinkedList;

/**
 * 对讲连续请求
 */
public class RequestQueue<T> {
    private LinkedList<T> list = new LinkedList<>();

    private static final int MAX_SIZE = 1;

    /**
     * 清空队列
     */
    public void clear() {
        list.clear();
    }

    /**
     * 判断队列是否是空
     */
    public boolean queueEmpty() {
        return list.isEmpty();
    }

    /**
     * 入队列
     */
    public void enQueue(T t) {
        // With MAX_SIZE 1, any enqueue on a non-empty queue discards the waiting element first.
        if (queueLength() >= MAX_SIZE) {
            LogUtil.d("RequestQueue", "queue is full, call deQueue first!");
            deQueue();
        }

        list.addLast(t);
    }

    /**
     * 出队列
     */
    public T deQueue() {
        // deQueue and queuePeek return null on an empty queue, which cannot be told apart from a
        // stored null element.
        if (!list.isEmpty()) {
            return list.removeFirst();
        }

        return null;
    }

    /**
     * 获取队列的长度
     */
    public int queueLength() {
        return list.size();
    }

    /**
     * 获取队列的头元素
     */
    public T queuePeek() {
        if (!list.isEmpty()) {
            return list.getFirst();
        }

        return null;
    }

}
