/*
 * Turns playback state callbacks into show and hide calls on an IMediaPlayerViewController, such
 * as for the cover, the control panel and the loading view. Each callback does its view work
 * directly when already on the main thread. Otherwise it posts the work to the UI thread and drops
 * it if the context is an Activity that is finishing or destroyed. The pause notification captures
 * the current frame from the player controller on a background thread and uses extra as the cover
 * when no frame is returned. playConfig decides whether some states also show the control panel or
 * the cover.
 */
package com.brirevan.videoplayer.impl;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;

import com.brirevan.bean.util.HandlerUtil;
import com.brirevan.framework.videoplayer.utils.ThreadCheck;
import com.brirevan.videoplayer.PlayVideoConfig;
import com.brirevan.videoplayer.interfaces.IMediaPlayerController;
import com.brirevan.videoplayer.interfaces.IMediaPlayerViewController;

public class QiNiuPlayerVideoStateListenerImpl implements IMediaPlayerController.OnPlayVideoStateListener {

    /**
     * Used for the Activity lifecycle check and passed along when setting cover content.
     */
    private Context context;

    private IMediaPlayerController playerController;

    private IMediaPlayerViewController viewController;

    private PlayVideoConfig playConfig;

    /**
     * Fallback cover content, used when no frame could be captured and always in the stopped
     * state.
     */
    private Object extra;

    public QiNiuPlayerVideoStateListenerImpl(Context context,
                                             IMediaPlayerController playerController,
                                             IMediaPlayerViewController viewController,
                                             PlayVideoConfig playConfig,
                                             Object extra) {
        this.context = context;
        this.playerController = playerController;
        this.viewController = viewController;
        this.playConfig = playConfig;
        this.extra = extra;
    }

    @Override
    public void onStateIdle() {
        if (ThreadCheck.isMainThread()) {
            showPlayingState();
        } else {
            HandlerUtil.runOnUIThread(new Runnable() {
                @Override
                public void run() {
                    // A context that is not an Activity always lets the posted work run.
                    if (context instanceof Activity) {
                        Activity activity = (Activity) context;
                        if (activity.isFinishing() || activity.isDestroyed()) {
                            return;
                        }
                    }
                    showPlayingState();
                }
            });
        }
    }

    @Override
    public void onStatePrepared() {
        if (ThreadCheck.isMainThread()) {
            showPauseFrame();
        } else {
            HandlerUtil.runOnUIThread(new Runnable() {
                @Override
                public void run() {
                    if (context instanceof Activity) {
                        Activity activity = (Activity) context;
                        if (activity.isFinishing() || activity.isDestroyed()) {
                            return;
                        }
                    }
                    showPauseFrame();
                }
            });
        }
    }

    @Override
    public void onStatePlaying() {
        if (ThreadCheck.isMainThread()) {
            showStartingState();
        } else {
            HandlerUtil.runOnUIThread(new Runnable() {
                @Override
                public void run() {
                    if (context instanceof Activity) {
                        Activity activity = (Activity) context;
                        if (activity.isFinishing() || activity.isDestroyed()) {
                            return;
                        }
                    }
                    showStartingState();
                }
            });
        }
    }

    @Override
    public void onStatePaused() {
        if (ThreadCheck.isMainThread()) {
            showBufferingState();
        } else {
            HandlerUtil.runOnUIThread(new Runnable() {
                @Override
                public void run() {
                    if (context instanceof Activity) {
                        Activity activity = (Activity) context;
                        if (activity.isFinishing() || activity.isDestroyed()) {
                            return;
                        }
                    }
                    showBufferingState();
                }
            });
        }
    }

    @Override
    public void onStateBuffering() {
        if (ThreadCheck.isMainThread()) {
            showStoppedState();
        } else {
            HandlerUtil.runOnUIThread(new Runnable() {
                @Override
                public void run() {
                    if (context instanceof Activity) {
                        Activity activity = (Activity) context;
                        if (activity.isFinishing() || activity.isDestroyed()) {
                            return;
                        }
                    }
                    showStoppedState();
                }
            });
        }
    }

    @Override
    public void onStateCompleted() {
        if (ThreadCheck.isMainThread()) {
            showErrorState();
        } else {
            HandlerUtil.runOnUIThread(new Runnable() {
                @Override
                public void run() {
                    if (context instanceof Activity) {
                        Activity activity = (Activity) context;
                        if (activity.isFinishing() || activity.isDestroyed()) {
                            return;
                        }
                    }
                    showErrorState();
                }
            });
        }
    }

    @Override
    public void onStateError() {
        if (ThreadCheck.isMainThread()) {
            showResumeState();
        } else {
            HandlerUtil.runOnUIThread(new Runnable() {
                @Override
                public void run() {
                    if (context instanceof Activity) {
                        Activity activity = (Activity) context;
                        if (activity.isFinishing() || activity.isDestroyed()) {
                            return;
                        }
                    }
                    showResumeState();
                }
            });
        }
    }

    private void showPlayingState() {
        viewController.hideControlPanel();
        viewController.hideCoverView();
        viewController.hideLoadingView();
    }

    /**
     * Frame capture runs in the background. The posted UI step has no Activity lifecycle check,
     * and it shows both the cover and the control panel.
     */
    private void showPauseFrame() {
        // 在后台线程截取当前帧，再回到主线程显示
        HandlerUtil.runOnBackground(new Runnable() {
            @Override
            public void run() {
                final Bitmap frame = playerController.getCurrentFrame();
                HandlerUtil.runOnUIThread(new Runnable() {
                    @Override
                    public void run() {
                        if (frame != null) {
                            viewController.setCoverContent(context, frame);
                        } else {
                            viewController.setCoverContent(context, extra);
                        }

                        viewController.showCoverView();
                        viewController.showControlPanel();
                    }
                });
            }
        });
    }

    private void showStartingState() {
        viewController.hideControlPanel();
        viewController.hideCoverView();
    }

    private void showBufferingState() {
        viewController.showLoadingView();
    }

    private void showStoppedState() {
        viewController.setCoverContent(context, extra);
        viewController.showCoverView();
        if (playConfig.isKeepScreenOn()) {
            viewController.showControlPanel();
        }
    }

    private void showErrorState() {
        viewController.hideLoadingView();
    }

    private void showResumeState() {
        if (playConfig.isLooping()) {
            viewController.showCoverView();
        }
        viewController.showControlPanel();
    }
}
