/*
 * Drives playback of a shared video for an MVP view: it starts, pauses, resumes, replays and stops
 * an IXtcVideoPlayer, and forwards progress, buffering and first-frame events to the view. Three
 * flags (user pause, completion, failure) decide whether pause and resume requests take effect.
 * The screenOff flag is reported to the view and then cleared on first frame or resume. The
 * constructor registers on the default EventBus, so unregisterBus must balance it. setVideoView
 * must run before play calls can reach a player.
 */
package com.brirevan.share.view.playvideo;

import android.content.Context;
import android.os.Handler;
import android.view.Window;

import com.brirevan.architecture.mvp.core.MvpBasePresenter;
import com.brirevan.business.common.event.WeiChatVideoData;
import com.brirevan.business.common.utils.ScreenLightUtil;
import com.brirevan.deal.message.util.ChatVideoUtil;
import com.brirevan.deal.message.video.IVideoView;
import com.brirevan.discovery.service.chat.IChatMessageService;
import com.brirevan.log.LogUtil;
import com.brirevan.router.XtcRouter;
import com.brirevan.utils.storage.FileUtils;
import com.brirevan.videoplayer.BeginFirstFrameInfo;
import com.brirevan.videoplayer.interfaces.IMediaPlayerController;
import com.brirevan.videoplayer.interfaces.IXtcVideoPlayer;
import com.brirevan.videoplayer.util.GlobalVideoManager;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class PlayShareVideoPresenter extends MvpBasePresenter<IPlayShareVideoView> {

    private final String TAG = "PlayVideoPresenter";
    private IXtcVideoPlayer videoView;

    private boolean isPausePlayVideo = false;   //用户主动暂停
    private boolean isPlayComplete = true;      //播放完毕是默认为True
    private boolean isPlayFailed = false;
    private boolean screenOff = false;//两次点击之间为false

    private long brightnessAnimationDuration = 1000;
    private boolean isBrightnessAnimationPlay = false; //是否正在渐变程度
    private int srcBrightness;

    /**
     * Last path handed to playVideo while a view was attached; replays reuse it and the buffering
     * logs print it.
     */
    private String filePath;
    private Context mContext;
    private Handler uiHandler;

    /**
     * On finish, only logs whether both the video file and its companion path from
     * ChatVideoUtil.getVideoPdlPath exist; updates reach the view only while one is attached.
     */
    private IVideoView.OnBufferingListener onBufferingListener = new IVideoView.OnBufferingListener() {
        @Override
        public void onBufferingUpdate(int percent) {
            LogUtil.i(TAG, "onBufferingUpdate percent:" + percent + ", filePath: " + filePath);
            if (getView() == null) {
                return;
            }
            getView().bufferOnlineVideo(percent);
        }

        @Override
        public void onBufferingFinish(String videoFilePath) {
            LogUtil.i(TAG, "onBufferingFinish:" + videoFilePath);
            if (FileUtils.isFileExists(videoFilePath) && FileUtils.isFileExists(
                ChatVideoUtil.getVideoPdlPath(videoFilePath))) {
                LogUtil.i(TAG, "onBufferingFinish: getView(): " + getView());
            } else {
                LogUtil.i(TAG, "buffer file no exists. filePath: " + videoFilePath);
            }
        }
    };

    /**
     * Registers on EventBus at once, so the owner must call unregisterBus when done or events keep
     * reaching this instance.
     */
    public PlayShareVideoPresenter(Context context, Handler uiHandler) {
        this.mContext = context;
        this.uiHandler = uiHandler;
        registerBus();
    }

    /**
     * Passing null leaves no player, and every later play, pause, resume and stop call then skips
     * the player and touches only flags and the view.
     */
    public void setVideoView(IXtcVideoPlayer videoView) {
        this.videoView = videoView;
        if (videoView != null) {
            videoView.setOnPlayInfoListener(new IMediaPlayerController.OnPlayInfoListener() {
                @Override
                public void onPlaying(final int progress) {
                    // A progress tick clears the failure flag, so pause requests work again once
                    // playback recovers.
                    isPlayFailed = false;
                    // Progress is posted through uiHandler, and the view is checked again inside
                    // the runnable because it may detach before the post runs.
                    if (uiHandler != null) {
                        uiHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (getView() != null) {
                                    getView().updatePlayingProgress(progress);
                                }
                            }
                        });
                    }
                }

                @Override
                public void onPlayFailed(int errorCode) {
                    LogUtil.i(TAG, "onPlayFailed errorCode:" + errorCode);
                    IChatMessageService messageService = XtcRouter.getService(IChatMessageService.class);
                    if (messageService != null) {
                        messageService.playVideoErrorBigData(mContext, errorCode);
                    }
                    // Once failed, pausePlayVideo ignores requests until the next progress tick.
                    isPlayFailed = true;
                }
            });
            videoView.setOnBufferingListener(new IMediaPlayerController.OnBufferingListener() {
                @Override
                public void onBufferingUpdate(int percent, boolean isOnline) {
                    // Local-file buffering is dropped; only online buffering percentages reach the
                    // view.
                    if (!isOnline) {
                        return;
                    }
                    LogUtil.i(TAG, "onBufferingUpdate percent:" + percent + ", filePath: " + filePath);
                    if (getView() == null) {
                        return;
                    }
                    getView().bufferOnlineVideo(percent);
                }

                @Override
                public void onBufferingFinish(String videoFilePath) {
                    LogUtil.i(TAG, "onBufferingFinish:" + videoFilePath);
                }
            });
            videoView.setOnPlayRenderFirstFrameListener(new IMediaPlayerController.OnPlayRenderFirstFrameListener() {
                @Override
                public void beginRenderFirstFrame(BeginFirstFrameInfo beginFirstFrameInfo) {
                    if (getView() != null) {
                        // The view learns whether screenOff was set, then the flag is cleared so
                        // the next start reports false.
                        getView().beginRenderFirstFrame(clickScreenOn());
                    }
                    resetScreenOff();
                }
            });
        }
    }

    private boolean clickScreenOn() {
        return screenOff;
    }

    private void resetScreenOff() {
        screenOff = false;
    }

    private void registerBus() {
        EventBus.getDefault().register(this);
    }

    public void unregisterBus() {
        EventBus.getDefault().unregister(this);
    }

    /**
     * 收到动作为1的微聊视频事件时，暂停本页面的视频播放
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMainEvent(WeiChatVideoData weiChatVideoData) {
        LogUtil.i(TAG, "playvideo page receive weiChatVideoData:" + weiChatVideoData);
        // Events with any action other than 1 are ignored.
        if (weiChatVideoData == null) return;
        if (weiChatVideoData.getAction() == 1) {
            pausePlayVideo();
        }
    }

    public void playVideo(String videoFilePath) {
        // Flags are reset before the view check, so they change even if playback does not start;
        // filePath is only stored once a view exists.
        isPausePlayVideo = false;
        isPlayComplete = false;
        if (getView() == null) {
            return;
        }
        getView().playVideo();
        this.filePath = videoFilePath;
        if (videoView != null) {
            videoView.startPlay(videoFilePath, true);
        }
    }

    /**
     * A user pause resumes from the current position; otherwise the video restarts from filePath,
     * for example after a failure, where isPausePlayVideo is still false.
     */
    public void replayOrContinutePlay() {
        if (isPausePlayVideo) {
            continuePlayVideo();
            isPausePlayVideo = false;
        } else {
            playVideo(filePath);
            if (getView() != null) {
                getView().replayVideo(clickScreenOn());
            }
        }
    }

    public void pausePlayVideo() {
        // A pause is ignored if already paused, before the first play (isPlayComplete starts
        // true), or after a failure.
        if (isPausePlayVideo || isPlayComplete || isPlayFailed) {
            return;
        }
        isPausePlayVideo = true;
        if (videoView != null) {
            videoView.pausePlay();
        }
        if (getView() != null) {
            getView().pausePlayVideo();
        }
    }

    public void continuePlayVideo() {
        // Resume only follows a pause recorded by pausePlayVideo, so a stray call cannot restart a
        // stopped or failed player.
        if (!isPausePlayVideo) {
            return;
        }
        isPausePlayVideo = false;
        if (videoView != null) {
            videoView.continuePlay();
        }
        if (getView() != null) {
            getView().continuePlayVideo(clickScreenOn());
        }
        resetScreenOff();
    }

    public void stopPlayVideo() {
        // Drops every pending runnable on uiHandler, including queued progress updates. Unlike
        // onPlaying, uiHandler is not null-checked here, so the presenter must be built with one.
        uiHandler.removeCallbacksAndMessages(null);
        if (videoView != null) {
            videoView.stopPlay();
        }
    }

    /**
     * 单独创建VideoView时，需要手动销毁
     */
    public void destroyVideoView() {
        // Also releases every player through GlobalVideoManager, then clears the field, so a
        // second call does nothing and later play calls skip the player.
        if (videoView != null) {
            videoView.destroyController();
            GlobalVideoManager.releaseAllPlayers();
            videoView = null;
        }
    }

    /**
     * 只执行一次背光渐变程序
     */
    public void startBrightnessAnimation(Context context, Window window) {
        // The flag is never reset, so the animation runs at most once per presenter.
        if (isBrightnessAnimationPlay) {
            return;
        }
        isBrightnessAnimationPlay = true;
        srcBrightness = ScreenLightUtil.getScreenBrightness(context);
        // The system brightness, taken as 0–255, is scaled to a fraction: for example 128 gives
        // about 0.502, animated up to 1 over brightnessAnimationDuration.
        ScreenLightUtil.animateWindowBrightness(window, (float) srcBrightness / 255, 1, brightnessAnimationDuration);
    }


}
