package com.brirevan.common.util.asynclayout;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Describes one layout for {@link AsyncLayoutLoader} to inflate ahead of use: its id, how many
 * views to keep ready, the parent type whose layout params the views get, and whether taken views
 * are replaced.
 */
public class AsyncInflaterResource {

    private final int layoutIds;

    private final int cacheSize;

    private final ViewGroup rootView;

    private final String tag;

    private final boolean needFillContainer;

    private AsyncInflaterResource(Builder builder) {
        this.layoutIds = builder.layoutIds;
        this.cacheSize = builder.cacheSize;
        this.rootView = builder.rootView;
        this.tag = builder.tag;
        this.needFillContainer = builder.needFillContainer;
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

    public static class Builder {

        private int layoutIds;

        private int cacheSize = 1;

        private ViewGroup rootView;

        private Drawable rootBackground;

        private String tag = "";

        private boolean needFillContainer;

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
            this.rootView = new RecyclerView(context.getApplicationContext());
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
