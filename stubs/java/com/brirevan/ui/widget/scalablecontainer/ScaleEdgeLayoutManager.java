// Stands in for com.brirevan.ui.widget.scalablecontainer.ScaleEdgeLayoutManager of the watch maker's shared ui
// library: a vertical list layout that shrinks the items near the top and bottom edges of the round screen.
package com.brirevan.ui.widget.scalablecontainer;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class ScaleEdgeLayoutManager extends LinearLayoutManager {

    /** Scale of an item whose centre sits on the top or bottom edge. */
    private static final float MIN_SCALE = 0.8f;
    /** Part of the half height, from the centre, where items keep their full size. */
    private static final float FULL_SIZE_RATIO = 0.5f;

    public ScaleEdgeLayoutManager(Context context) {
        super(context, VERTICAL, false);
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        super.onLayoutChildren(recycler, state);
        scaleChildren();
    }

    @Override
    public int scrollVerticallyBy(int dy, RecyclerView.Recycler recycler, RecyclerView.State state) {
        int scrolled = super.scrollVerticallyBy(dy, recycler, state);
        scaleChildren();
        return scrolled;
    }

    private void scaleChildren() {
        float half = getHeight() / 2f;
        if (half <= 0) {
            return;
        }
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child == null) {
                continue;
            }
            float childCenter = (getDecoratedTop(child) + getDecoratedBottom(child)) / 2f;
            float distance = Math.min(1f, Math.abs(childCenter - half) / half);
            float scale = 1f;
            if (distance > FULL_SIZE_RATIO) {
                scale = 1f - (1f - MIN_SCALE) * (distance - FULL_SIZE_RATIO) / (1f - FULL_SIZE_RATIO);
            }
            child.setScaleX(scale);
            child.setScaleY(scale);
        }
    }
}
