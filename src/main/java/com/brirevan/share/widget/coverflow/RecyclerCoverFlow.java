package com.brirevan.share.widget.coverflow;

import android.content.Context;
import android.graphics.Rect;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.LinearSnapHelper;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;

/**
 * 横向画廊：相邻项的中心相隔 intervalDistance，离中心越远的项缩得越小（最小为 intervalRatio），
 * 松手后停在最近的一项上
 */
public class RecyclerCoverFlow extends RecyclerView {

    private FlowCustomAlphaParam flowCustomAlphaParam;
    private int intervalDistance;
    private float intervalRatio = 1f;

    public RecyclerCoverFlow(@NonNull Context context) {
        this(context, null);
    }

    public RecyclerCoverFlow(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RecyclerCoverFlow(@NonNull Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        new LinearSnapHelper().attachToRecyclerView(this);
        setChildrenDrawingOrderEnabled(true);
        addItemDecoration(new ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent,
                                       @NonNull State state) {
                int position = parent.getChildAdapterPosition(view);
                int childWidth = view.getLayoutParams() != null && view.getLayoutParams().width > 0
                        ? view.getLayoutParams().width : view.getMeasuredWidth();
                int count = parent.getAdapter() == null ? 0 : parent.getAdapter().getItemCount();
                int edge = (parent.getWidth() - childWidth) / 2;
                int half = intervalDistance > 0 ? (intervalDistance - childWidth) / 2 : 0;
                outRect.left = position == 0 ? Math.max(edge, 0) : half;
                outRect.right = position == count - 1 ? Math.max(edge, 0) : half;
            }
        });
    }

    public void setFlowCustomAlphaParam(FlowCustomAlphaParam flowCustomAlphaParam) {
        this.flowCustomAlphaParam = flowCustomAlphaParam;
    }

    public void setIntervalDistance(int intervalDistance) {
        this.intervalDistance = intervalDistance;
        invalidateItemDecorations();
    }

    public void setIntervalRatio(float intervalRatio) {
        this.intervalRatio = intervalRatio;
    }

    @Override
    public void onScrolled(int dx, int dy) {
        super.onScrolled(dx, dy);
        transformChildren();
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        transformChildren();
    }

    private void transformChildren() {
        float center = getWidth() / 2f;
        float distance = intervalDistance > 0 ? intervalDistance : Math.max(1, getWidth() / 2f);
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            float childCenter = (child.getLeft() + child.getRight()) / 2f;
            float rate = Math.min(1f, Math.abs(childCenter - center) / distance);
            float scale = 1f - (1f - intervalRatio) * rate;
            child.setScaleX(scale);
            child.setScaleY(scale);
            if (flowCustomAlphaParam != null) {
                View cover = child.findViewById(flowCustomAlphaParam.getCoverViewId());
                if (cover != null) {
                    cover.setAlpha(Math.min(1f, rate * flowCustomAlphaParam.getAlphaFactor()));
                }
            }
        }
        invalidate();
    }

    /**
     * 离中心近的项后画，盖在其它项上面
     */
    @Override
    protected int getChildDrawingOrder(int childCount, int i) {
        float center = getWidth() / 2f;
        Integer[] order = new Integer[childCount];
        for (int k = 0; k < childCount; k++) {
            order[k] = k;
        }
        java.util.Arrays.sort(order, (a, b) -> Float.compare(
                Math.abs((getChildAt(b).getLeft() + getChildAt(b).getRight()) / 2f - center),
                Math.abs((getChildAt(a).getLeft() + getChildAt(a).getRight()) / 2f - center)));
        return order[i];
    }
}
