package com.brirevan.bean.widget;

import android.content.Context;
import android.support.v7.widget.RecyclerView;

/**
 * Follows how far a vertical list has scrolled from its head and tells the listener on every
 * scroll.
 */
public class HeadScrollListener extends RecyclerView.OnScrollListener {

    private final OnHeadScrollListener onHeadScrollListener;

    private int headScrollY;

    public HeadScrollListener(Context context, OnHeadScrollListener onHeadScrollListener) {
        this.onHeadScrollListener = onHeadScrollListener;
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        headScrollY = recyclerView.computeVerticalScrollOffset();
        if (onHeadScrollListener != null) {
            onHeadScrollListener.onHeadScroll();
        }
    }

    /**
     * The list's scroll distance from its head, in px; 0 at the top.
     */
    public int getHeadScrollY() {
        return headScrollY;
    }

    public interface OnHeadScrollListener {
        void onHeadScroll();
    }
}
