/*
 * Process-wide pool of pre-inflated conversation row views, kept in two queues: one for the
 * standard layout and one for the lite layout. initPool reads the current OS mode from
 * ModeStatusUtil, empties the queue for the other mode, and inflates views until the active queue
 * holds the requested capacity. obtain and obtainLite each hand out one pooled view, or null when
 * their queue is empty, so callers must handle null.
 */
package com.brirevan.conversation.module.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.brirevan.bean.util.ModeStatusUtil;
import com.brirevan.conversation.R;
import com.brirevan.log.LogUtil;

import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * des : 类似RV的缓存机制，预先创建会话列表条目的 View
 */
public class ConversationViewHolderPool {

    public static final String TAG = "ConversationViewHolderPool";
    /**
     * volatile makes the double-checked locking in getInstance publish a fully built pool to other
     * threads.
     */
    private volatile static ConversationViewHolderPool instance;

    //缓存池的容量，默认6个
    private int capacity = 6;
    private ConcurrentLinkedQueue<View> holderPool;
    private ConcurrentLinkedQueue<View> liteHolderPool;
    private LayoutInflater inflater;

    private ConversationViewHolderPool(Context context) {
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        holderPool = new ConcurrentLinkedQueue<>();
        liteHolderPool = new ConcurrentLinkedQueue<>();
    }

    public static ConversationViewHolderPool getInstance(Context context) {
        if (instance == null) {
            synchronized (ConversationViewHolderPool.class) {
                if (instance == null) {
                    // Keeps the application context, so the pool's inflater does not hold on to
                    // the Activity that first requested it.
                    instance = new ConversationViewHolderPool(context.getApplicationContext());
                }
            }
        }
        return instance;
    }

    /** 初始化vhs池 */
    public void initPool(int capacity) {
        this.capacity = capacity;
        int poolSize;
        // The mode read here decides which queue is topped up and which one is discarded.
        boolean isLite = ModeStatusUtil.isCurrentPrimaryOsType();
        if (isLite) {
            poolSize = liteHolderPool.size();
            holderPool.clear();
        } else {
            poolSize = holderPool.size();
            liteHolderPool.clear();
        }

        // Example: capacity 6 with 2 views already queued creates 4. If the queue already holds
        // more than capacity, the result is negative, the loop does not run, and the extra views
        // are kept.
        int size = capacity - poolSize;
        LogUtil.i(TAG, "needCreateSize size:" + size);
        for (int i = 0; i < size; i ++) {
            createViewHolder(isLite);
        }
        LogUtil.i(TAG,"initPool finish");
    }

    /** 缓存池中创建条目 View */
    private void createViewHolder(boolean isLite) {
        if (!isLite) {
            // Inflated with no parent, so the view is detached and can be handed to any list
            // later.
            View view = inflater.inflate(R.layout.item_wei_chat, null, false);
            holderPool.add(view);
        } else {
            View view = inflater.inflate(R.layout.item_lite_wei_chat, null, false);
            liteHolderPool.add(view);
        }
    }

    /** 缓存池中获取条目 View */
    public View obtain() {
        // poll would also return null on an empty queue; this check makes that result explicit.
        if (holderPool.isEmpty()) {
            return null;
        }
        return holderPool.poll();
    }

    /** lite 缓存池中获取条目 View */
    public View obtainLite() {
        if (liteHolderPool.isEmpty()) {
            return null;
        }
        return liteHolderPool.poll();
    }

}
