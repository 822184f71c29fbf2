/*
 * Wraps a GsyBaseVideoView for the base player view controller; setViewContainer only delegates to
 * the superclass, and the two-argument constructor passes an image handler up while the
 * one-argument one uses the base no-argument constructor.
 */
package com.brirevan.videoplayer.impl;

import com.brirevan.framework.videoplayer.view.GsyBaseVideoView;
import com.brirevan.videoplayer.BaseMediaPlayerViewController;
import com.brirevan.videoplayer.MediaControlViewContainer;
import com.brirevan.videoplayer.interfaces.ISupportLoadImageHandler;

public class GsyPlayerViewController extends BaseMediaPlayerViewController {

    private GsyBaseVideoView videoView;

    public GsyPlayerViewController(GsyBaseVideoView videoView) {
        this.videoView = videoView;
    }


    public GsyPlayerViewController(GsyBaseVideoView videoView, ISupportLoadImageHandler imageHandler) {
        super(imageHandler);
        this.videoView = videoView;
    }


    @Override
    public void setViewContainer(MediaControlViewContainer viewContainer) {
        super.setViewContainer(viewContainer);
    }
}
