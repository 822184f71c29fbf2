/*
 * Connects the shared media controller to a QiNiu video view. When a view container is attached,
 * its loading view becomes the video view's buffering indicator, and then the base class takes the
 * container.
 */
package com.brirevan.videoplayer.impl;

import com.brirevan.framework.videoplayer.view.QiNiuBaseVideoView;
import com.brirevan.videoplayer.BaseMediaPlayerViewController;
import com.brirevan.videoplayer.MediaControlViewContainer;
import com.brirevan.videoplayer.interfaces.ISupportLoadImageHandler;

/**
 * 七牛视频播放控制类
 * @see     QiNiuBaseVideoView
 */
public class QiNiuPlayerViewController extends BaseMediaPlayerViewController {
    /**
     * Set by either constructor and not reassigned. setViewContainer calls methods on it, so a
     * null view fails there.
     */
    private QiNiuBaseVideoView videoView;

    public QiNiuPlayerViewController(QiNiuBaseVideoView videoView) {
        this.videoView = videoView;
    }

    public QiNiuPlayerViewController(QiNiuBaseVideoView videoView, ISupportLoadImageHandler loadImageHandler) {
        super(loadImageHandler);
        this.videoView = videoView;
    }

    @Override
    public void setViewContainer(MediaControlViewContainer viewContainer) {
        // A null loading view leaves the video view's indicator unchanged, but the container is
        // still passed to the base class.
        if (viewContainer.getLoadingView() != null) {
            videoView.setBufferingIndicator(viewContainer.getLoadingView());
        }
        super.setViewContainer(viewContainer);
    }
}
