/*
 * Wraps a scaling-edge layout manager so that an exception thrown while laying out children or
 * collecting adjacent prefetch positions is caught and logged instead of escaping the RecyclerView
 * pass. When nothing is thrown, both overrides behave exactly like the superclass.
 */
package com.brirevan.conversation.recommend.view;

import android.content.Context;
import android.support.v7.widget.RecyclerView;

import com.brirevan.log.LogUtil;
import com.brirevan.ui.widget.scalablecontainer.ScaleEdgeLayoutManager;

public class ChatConversationAdapterLinearLayoutManager extends ScaleEdgeLayoutManager {
    private static final String TAG = "ChatConversationAdapterLinearLayoutManager";

    public ChatConversationAdapterLinearLayoutManager(Context context) {
        super(context);
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        // If the superclass throws, the pass ends with whatever it had already laid out, and the
        // exception is printed and logged but not rethrown.
        try {
            super.onLayoutChildren(recycler, state);
        } catch (Exception e) {
            e.printStackTrace();
            LogUtil.e(TAG, "onLayoutChildren", e);
        }
    }

    @Override
    public void collectAdjacentPrefetchPositions(int dx, int dy, RecyclerView.State state, LayoutPrefetchRegistry layoutPrefetcher) {
        // A failure here is only logged, so this pass registers no further prefetch positions.
        try {
            super.collectAdjacentPrefetchPositions(dx, dy, state, layoutPrefetcher);
        } catch (Exception e) {
            LogUtil.e(TAG, "collectAdjacentPrefetchPositions ", e);
        }
    }
}
