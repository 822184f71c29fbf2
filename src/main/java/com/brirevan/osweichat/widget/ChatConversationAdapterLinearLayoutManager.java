/*
 * Layout manager that runs the inherited layout and prefetch passes inside try blocks. An
 * exception thrown by either pass is logged instead of propagating out of the RecyclerView's
 * layout or prefetch work.
 */
package com.brirevan.osweichat.widget;

import android.content.Context;
import android.support.v7.widget.RecyclerView;

import com.brirevan.log.LogUtil;
import com.brirevan.ui.widget.scalablecontainer.ScaleEdgeLayoutManager;

/**
 * Description：布局时异常拦截
 */
public class ChatConversationAdapterLinearLayoutManager extends ScaleEdgeLayoutManager {
    private static final String TAG="ChatConversationAdapterLinearLayoutManager";

    public ChatConversationAdapterLinearLayoutManager(Context context) {
        super(context);
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        try {
            super.onLayoutChildren(recycler, state);
        } catch (Exception e) {
            // Layout failures are both printed and logged; prefetch failures below are only
            // logged.
            e.printStackTrace();
            LogUtil.e(TAG,"onLayoutChildren",e);
        }
    }

    @Override
    public void collectAdjacentPrefetchPositions(int dx, int dy, RecyclerView.State state, LayoutPrefetchRegistry layoutPrefetchRegistry) {
        try {
            super.collectAdjacentPrefetchPositions(dx, dy, state, layoutPrefetchRegistry);
        }catch (Exception e){
            LogUtil.e(TAG,"collectAdjacentPrefetchPositions ",e);
        }
    }
}
