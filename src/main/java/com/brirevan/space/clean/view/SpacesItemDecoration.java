/*
 * Adds a bottom gap of the given spacing in pixels below every row, and an equal top gap above the
 * adapter's first row only, so the list has even gaps between rows and at both ends.
 */
package com.brirevan.space.clean.view;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * 聊天空间页面RecyclerView的item之间的间距
 */
public class SpacesItemDecoration extends RecyclerView.ItemDecoration {
    private int spacing;

    public SpacesItemDecoration(int spacing) {
        this.spacing = spacing;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {

        outRect.bottom = spacing;

        // 仅第一个item的顶部预留空间
        if (parent.getChildAdapterPosition(view) == 0) {
            outRect.top = spacing;
        }
    }
}
