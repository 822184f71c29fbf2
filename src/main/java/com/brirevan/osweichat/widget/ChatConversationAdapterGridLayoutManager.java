package com.brirevan.osweichat.widget;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.brirevan.log.LogUtil;

/**
 * Description：宫格布局时异常拦截
 */
public class ChatConversationAdapterGridLayoutManager extends GridLayoutManager {
    private static final String TAG = "ChatConversationAdapterGridLayoutManager";

    public ChatConversationAdapterGridLayoutManager(Context context, int spanCount) {
        super(context, spanCount);
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        try {
            super.onLayoutChildren(recycler, state);
        } catch (Exception e) {
            e.printStackTrace();
            LogUtil.e(TAG, "onLayoutChildren", e);
        }
    }

    @Override
    public void collectAdjacentPrefetchPositions(int dx, int dy, RecyclerView.State state, LayoutPrefetchRegistry layoutPrefetchRegistry) {
        try {
            super.collectAdjacentPrefetchPositions(dx, dy, state, layoutPrefetchRegistry);
        } catch (Exception e) {
            LogUtil.e(TAG, "collectAdjacentPrefetchPositions ", e);
        }
    }
}
