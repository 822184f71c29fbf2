/*
 * Groups the cover, control panel, title bar and loading views that the player UI drives. Because
 * the constructor is private, the nested Builder's build is the only way to create one, and any
 * view not given to the Builder stays null. The setters can swap a view later.
 * BaseMediaPlayerViewController fetches the current view on every call, so a replacement takes
 * effect on its next show or hide.
 */
package com.brirevan.videoplayer;

import android.view.View;

/**
 * @description 包装播放器UI相关的view
 */

public class MediaControlViewContainer {

    private View coverView;

    private View controlView;

    private View titleBar;

    private View loadingView;

    /**
     * Copies the builder's references once, so later calls on the builder do not change a
     * container that is already built.
     */
    private MediaControlViewContainer(Builder builder) {
        this.coverView = builder.coverView;
        this.controlView = builder.controlView;
        this.titleBar = builder.titleBar;
        this.loadingView = builder.loadingView;
    }

    public View getCoverView() {
        return coverView;
    }

    public void setCoverView(View coverView) {
        this.coverView = coverView;
    }

    public View getControlView() {
        return controlView;
    }

    public void setControlView(View controlView) {
        this.controlView = controlView;
    }

    public View getTitleBar() {
        return titleBar;
    }

    public void setTitleBar(View titleBar) {
        this.titleBar = titleBar;
    }

    public View getLoadingView() {
        return loadingView;
    }

    public void setLoadingView(View loadingView) {
        this.loadingView = loadingView;
    }

    public static class Builder {

        private View coverView;

        private View controlView;

        private View titleBar;

        private View loadingView;

        public Builder withCoverView(View coverView) {
            this.coverView = coverView;
            return this;
        }

        public Builder withControlView(View controlView) {
            this.controlView = controlView;
            return this;
        }

        public Builder withTitleBar(View titleBar) {
            this.titleBar = titleBar;
            return this;
        }

        public Builder withLoadingView(View loadingView) {
            this.loadingView = loadingView;
            return this;
        }

        public MediaControlViewContainer build() {
            // Each call creates a new container from the builder's current fields, so one builder
            // can produce several containers that share the same View instances.
            return new MediaControlViewContainer(this);
        }
    }
}
