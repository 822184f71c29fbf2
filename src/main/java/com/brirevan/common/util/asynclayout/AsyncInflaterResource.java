package com.brirevan.common.util.asynclayout;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

/**
 * Describes one layout for {@link AsyncLayoutLoader} to inflate ahead of use: its id, how many
 * views to keep ready, the parent type whose layout params the views get, and whether taken views
 * are replaced.
 */
public class AsyncInflaterResource {

    /**
     * Kinds of layout params given to the views when a root size is set.
     */
    public static final int ROOT_LAYOUT_TYPE_NONE = 0;

    public static final int ROOT_LAYOUT_TYPE_LINEAR = 1;

    public static final int ROOT_LAYOUT_TYPE_FRAME = 2;

    public static final int ROOT_LAYOUT_TYPE_RECYCLE = 3;

    private final int layoutIds;

    private final int cacheSize;

    private final ViewGroup rootView;

    private final String tag;

    private final boolean needFillContainer;

    private final boolean hasRootSize;

    private final int rootWidth;

    private final int rootHeight;

    private final int rootLayoutType;

    private AsyncInflaterResource(Builder builder) {
        this.layoutIds = builder.layoutIds;
        this.cacheSize = builder.cacheSize;
        this.rootView = builder.rootView;
        this.tag = builder.tag;
        this.needFillContainer = builder.needFillContainer;
        this.hasRootSize = builder.hasRootSize;
        this.rootWidth = builder.rootWidth;
        this.rootHeight = builder.rootHeight;
        this.rootLayoutType = builder.rootLayoutType;
        if (rootView != null && builder.rootBackground != null) {
            rootView.setBackground(builder.rootBackground);
        }
    }

    public int getLayoutIds() {
        return layoutIds;
    }

    public int getCacheSize() {
        return cacheSize;
    }

    /**
     * The parent the layout is inflated against (not attached to); null inflates without one.
     */
    public ViewGroup getRootView() {
        return rootView;
    }

    public String getTag() {
        return tag;
    }

    public boolean isNeedFillContainer() {
        return needFillContainer;
    }

    public int getRootLayoutType() {
        return rootLayoutType;
    }

    /**
     * New layout params of the root layout type with the root size, for one inflated view; null
     * when no root size was set, so the views keep the params of their layout.
     */
    public ViewGroup.LayoutParams getRootLayoutParams() {
        if (!hasRootSize) {
            return null;
        }
        switch (rootLayoutType) {
            case ROOT_LAYOUT_TYPE_LINEAR:
                return new LinearLayout.LayoutParams(rootWidth, rootHeight);
            case ROOT_LAYOUT_TYPE_FRAME:
                return new FrameLayout.LayoutParams(rootWidth, rootHeight);
            case ROOT_LAYOUT_TYPE_RECYCLE:
                return new RecyclerView.LayoutParams(rootWidth, rootHeight);
            default:
                return new ViewGroup.LayoutParams(rootWidth, rootHeight);
        }
    }

    public static class Builder {

        private int layoutIds;

        private int cacheSize = 1;

        private ViewGroup rootView;

        private Drawable rootBackground;

        private String tag = "";

        private boolean needFillContainer;

        private boolean hasRootSize;

        private int rootWidth = ViewGroup.LayoutParams.WRAP_CONTENT;

        private int rootHeight = ViewGroup.LayoutParams.WRAP_CONTENT;

        private int rootLayoutType = ROOT_LAYOUT_TYPE_NONE;

        public Builder setLayoutIds(int layoutIds) {
            this.layoutIds = layoutIds;
            return this;
        }

        public Builder setRootBackground(Drawable rootBackground) {
            this.rootBackground = rootBackground;
            return this;
        }

        /**
         * The views will sit in a FrameLayout.
         */
        public Builder setFrameLayoutAttr(Context context) {
            this.rootView = new FrameLayout(context.getApplicationContext());
            return this;
        }

        /**
         * The views will be items of a RecyclerView.
         */
        public Builder setRecycleLayoutAttr(Context context) {
            RecyclerView recyclerView = new RecyclerView(context.getApplicationContext());
            recyclerView.setLayoutManager(new LinearLayoutManager(context.getApplicationContext()));
            this.rootView = recyclerView;
            return this;
        }

        public Builder setViewGroup(ViewGroup viewGroup) {
            this.rootView = viewGroup;
            return this;
        }

        public Builder setRootWidth(int rootWidth) {
            this.rootWidth = rootWidth;
            this.hasRootSize = true;
            return this;
        }

        public Builder setRootHeight(int rootHeight) {
            this.rootHeight = rootHeight;
            this.hasRootSize = true;
            return this;
        }

        /**
         * One of the ROOT_LAYOUT_TYPE_* kinds.
         */
        public Builder setRootLayoutType(int rootLayoutType) {
            this.rootLayoutType = rootLayoutType;
            return this;
        }

        public Builder setTag(String tag) {
            this.tag = tag;
            return this;
        }

        public Builder setNeedFillContainer(boolean needFillContainer) {
            this.needFillContainer = needFillContainer;
            return this;
        }

        public AsyncInflaterResource build() {
            return new AsyncInflaterResource(this);
        }
    }
}
