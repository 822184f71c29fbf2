/*
 * Turns the play controller's state callbacks into show and hide calls on the view controller.
 * Each public callback hands off to one private helper; in GsyPlayController, for instance,
 * onStateIdle arrives with the first rendered frame and onStateError on a natural end. The frame
 * snapshot is taken off the UI thread and applied on it.
 */
package com.brirevan.videoplayer.impl;

import android.content.Context;
import android.graphics.Bitmap;

import com.brirevan.bean.util.HandlerUtil;
import com.brirevan.videoplayer.PlayVideoConfig;
import com.brirevan.videoplayer.interfaces.IMediaPlayerController;
import com.brirevan.videoplayer.interfaces.IMediaPlayerViewController;

/**
 * VideoController 状态改变后调用
 */
public class IjkPlayerVideoStateListenerImpl implements IMediaPlayerController.OnPlayVideoStateListener {
    private IMediaPlayerViewController viewController;
    private IMediaPlayerController playController;
    /**
     * Fallback cover kept as Object and passed as is to setCoverContent, used on buffering and
     * when no frame can be captured.
     */
    private Object coverImage;
    private PlayVideoConfig config;
    private Context context;

    public IjkPlayerVideoStateListenerImpl(Context context, IMediaPlayerController playController, IMediaPlayerViewController viewController,
                                           PlayVideoConfig config, Object coverImage) {
        this.context = context;
        this.playController = playController;
        this.viewController = viewController;
        this.config = config;
        this.coverImage = coverImage;
    }

    @Override
    public void onStateIdle() {
        showPlayingState();
    }

    @Override
    public void onStatePrepared() {
        showFirstFrameSnapshot();
    }

    @Override
    public void onStatePlaying() {
        handlePause();
    }

    @Override
    public void onStatePaused() {
        resetView();
    }

    @Override
    public void onStateBuffering() {
        showCoverAndPlay();
    }

    @Override
    public void onStateCompleted() {
        handleRetryFailed();
    }

    @Override
    public void onStateError() {
        handleAutoCompletion();
    }

    /**
     * Clears every overlay so the rendered video shows.
     */
    private void showPlayingState() {
        viewController.hideControlPanel();
        viewController.hideCoverView();
        viewController.hideLoadingView();
    }

    private void showFirstFrameSnapshot() {
        // Frame capture runs on a background thread; the view changes are posted back to the UI
        // thread.
        HandlerUtil.runOnBackground(new Runnable() {
            @Override
            public void run() {
                Bitmap bitmap = playController.getCurrentFrame();
                HandlerUtil.runOnUIThread(new Runnable() {
                    @Override
                    public void run() {
                        // A null frame falls back to the configured cover image.
                        if (bitmap != null) {
                            viewController.setCoverContent(context, bitmap);
                        } else {
                            viewController.setCoverContent(context, coverImage);
                        }
                        viewController.showCoverView();
                        viewController.showControlPanel();
                    }
                });
            }
        });
    }

    private void handlePause() {
        viewController.hideControlPanel();
        viewController.hideCoverView();
    }

    private void resetView() {
        // GsyPlayController sends this for mapped state 4 on progress ticks.
        viewController.showLoadingView();
    }

    private void showCoverAndPlay() {
        viewController.setCoverContent(context, coverImage);
        viewController.showCoverView();
        // The control panel comes up with the cover only when keepScreenOn is set in the config.
        if (config.isKeepScreenOn()) {
            viewController.showControlPanel();
        }
    }

    private void handleRetryFailed() {
        viewController.hideLoadingView();
    }

    private void handleAutoCompletion() {
        // The cover is shown only for looping configs, the control panel in every case.
        if (config.isLooping()) {
            viewController.showCoverView();
        }
        viewController.showControlPanel();
    }
}
