package com.brirevan.data.emoji.widget;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.brirevan.log.LogUtil;

/**
 * 数据变化与布局不同步时，RecyclerView 会抛出 IndexOutOfBoundsException，这里捕获后不再崩溃
 */
public class AbnormalGridLayoutManager extends GridLayoutManager {

    private static final String TAG = "AbnormalGridLayoutManager";

    public AbnormalGridLayoutManager(Context context, int spanCount) {
        super(context, spanCount);
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        try {
            super.onLayoutChildren(recycler, state);
        } catch (IndexOutOfBoundsException e) {
            LogUtil.e(TAG, "onLayoutChildren error: " + e);
        }
    }
}
