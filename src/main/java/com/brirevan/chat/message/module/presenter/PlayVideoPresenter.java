/*
 * Drives a video playback screen by passing the player's progress, failure, first-frame, buffering
 * and completion callbacks to the view, and by keeping pause, completion and failure flags so that
 * pause and resume requests that don't apply are ignored. Behavior statistics are recorded for
 * first-frame time, playback errors and the network type of online playback. setVideoView must be
 * called before playback so the listeners are in place. The four-argument playVideo stores the
 * path, message id and download flag, and replays and buffering callbacks reuse them. The
 * constructor registers with the default EventBus, so unregisterBus must be called when the screen
 * is torn down.
 */
package com.brirevan.chat.message.module.presenter;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.view.Window;

import com.brirevan.architecture.mvp.core.MvpBasePresenter;
import com.brirevan.bean.util.HandlerUtil;
import com.brirevan.business.common.event.WeiChatVideoData;
import com.brirevan.business.common.utils.ScreenLightUtil;
import com.brirevan.chat.message.bigdata.VideoBehavior;
import com.brirevan.chat.message.module.view.interfaces.IPlayVideoView;
import com.brirevan.chat.message.util.VideoUtil;
import com.brirevan.data.group.bigdata.bean.PlayFristFrameTimeConsumingEntity;
import com.brirevan.deal.message.serve.ChatVideoServeImpl;
import com.brirevan.discovery.service.space.ISpaceManagerService;
import com.brirevan.log.LogUtil;
import com.brirevan.router.XtcRouter;
import com.brirevan.videoplayer.BeginFirstFrameInfo;
import com.brirevan.videoplayer.interfaces.IMediaPlayerController;
import com.brirevan.videoplayer.interfaces.IXtcVideoPlayer;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class PlayVideoPresenter extends MvpBasePresenter<IPlayVideoView> {

    private final String TAG = "PlayVideoPresenter";

    private Context mContext;
    private boolean isPausePlayVideo = false;
    /**
     * Starts true so a pause request before any playback is ignored; playVideo sets it false, and
     * setPlayComplete is the only way it becomes true again.
     */
    private boolean isPlayComplete = true;
    /**
     * Set when the player reports a failure and never reset in this class, so once it is set
     * pausePlayVideo returns early.
     */
    private boolean isPlayFailed = false;
    private IXtcVideoPlayer videoView;
    /**
     * Passed to the view on first frame, replay and resume, and cleared after the first frame and
     * after a resume, so each value reaches the view only until one of those events happens.
     */
    private boolean screenOff = false;
    private String filePath;
    private boolean videoHasDownload;
    private long brightnessAnimationDuration = 1000L;
    /**
     * Latches true on the first brightness animation and nothing here resets it, so the animation
     * runs at most once per presenter.
     */
    private boolean isBrightnessAnimationPlay = false;
    private int srcBrightness;
    private boolean isSend;
    private Handler uiHandler;
    private String msgId;


    /**
     * Because registration happens here, the EventBus keeps a reference to this presenter until
     * unregisterBus is called.
     */
    public PlayVideoPresenter(Context context, Handler uiHandler) {
        this.mContext = context;
        this.uiHandler = uiHandler;
        registerBus();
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
     * Runs on the main thread; only action 1 pauses playback, null data and any other action are
     * ignored, and the pause is still skipped by pausePlayVideo's guards when playback is already
     * paused, complete or failed.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMainEvent(WeiChatVideoData data) {
        LogUtil.i(TAG, "playvideo page receive weiChatVideoData:" + data);
        if (data == null) {
            return;
        }
        if (data.getAction() == 1) {
            pausePlayVideo();
        }
    }

    /**
     * Replaces the current player and installs all listeners on it; each callback checks getView,
     * so events that arrive after the view detaches are dropped.
     */
    public void setVideoView(IXtcVideoPlayer videoView) {
        this.videoView = videoView;
        this.videoView.setOnPlayInfoListener(new IMediaPlayerController.OnPlayInfoListener() {
            @Override
            public void onPlaying(final int progress) {
                if (uiHandler != null) {
                    // Progress is posted to uiHandler rather than applied directly, so the view
                    // updates on that handler's thread; stopPlayVideo drops any updates still
                    // queued.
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
            public void onPlayFailed(int status) {
                // Set before the view check so later pause requests are ignored even when no view
                // is attached.
                isPlayFailed = true;
                if (getView() != null) {
                    //大数据，视频播放错误
                    VideoBehavior.playVideoError(mContext, status);
                    getView().playVideoFailed();
                }
            }
        });
        this.videoView.setOnPlayRenderFirstFrameListener(new IMediaPlayerController.OnPlayRenderFirstFrameListener() {
            // Reports the first-frame delay tagged local when the file was already downloaded and
            // Online otherwise, then passes the screen-off flag to the view and clears it so it
            // applies to this render only.
            @Override
            public void beginRenderFirstFrame(final BeginFirstFrameInfo firstFrameInfo) {
                //大数据，播放首帧耗时
                VideoBehavior.playFirstFrameCoastTime(mContext, videoHasDownload
                        ? PlayFristFrameTimeConsumingEntity.local : PlayFristFrameTimeConsumingEntity.Online,
                        firstFrameInfo.getBeginTimeConsuming());

                if (getView() != null) {
                    getView().beginRenderFirstFrame(clickScreenOn());
                }

                resetScreenOff();

            }
        });

        this.videoView.setOnBufferingListener(new IMediaPlayerController.OnBufferingListener() {
            @Override
            public void onBufferingUpdate(int percent, boolean isEnd) {
                // Only the final update of a buffering run reaches the view; intermediate
                // percentages are discarded.
                if (!isEnd) {
                    return;
                }
                LogUtil.i(TAG, "onBufferingUpdate percent:" + percent + ", filePath: " + filePath);
                if (getView() == null) {
                    return;
                }
                getView().bufferOnlineVideo(percent);
            }

            @Override
            public void onBufferingFinish(String s) {
                LogUtil.i(TAG, "onBufferingFinish:" + s);
                // The buffered file's path is saved for the current msgId on a background thread,
                // so the callback does not wait for the database update.
                HandlerUtil.runOnBackground(new Runnable() {
                    @Override
                    public void run() {
                        saveVideo(s, msgId);
                    }
                });

                // Only online videos notify the view that buffering is complete; for a video that
                // was already downloaded the path is still saved but the view is not told.
                if (!videoHasDownload && getView() != null) {
                    getView().bufferComplete(s);
                } else {
                    LogUtil.i(TAG, "onBufferingFinish: videoHasDownload: "
                            + videoHasDownload + ", getView(): " + getView());
                }
            }
        });

        this.videoView.setOnPlayCompletionListener(new IMediaPlayerController.OnPlayCompletionListener() {
            @Override
            public void onPlayCompletion() {
                LogUtil.i(TAG, "onPlayCompletion");
                if (getView() != null) {
                    getView().playVideoComplete();
                }
            }
        });
    }

    public void playVideo(String filePath, boolean isLoop) {
        if (videoView != null) {
            videoView.startPlay(filePath, false);
        }
    }

    /**
     * The pause and complete flags are reset before the view check, but the path, message id and
     * flags are stored only when a view is attached; replayOrContinutePlay later replays with
     * these stored values.
     */
    public void playVideo(String filePath, boolean videoHasDownload, boolean isSend, String msgId) {
        this.isPausePlayVideo = false;
        this.isPlayComplete = false;
        if (getView() == null) {
            return;
        }
        getView().playVideo();
        this.msgId = msgId;
        this.filePath = filePath;
        this.videoHasDownload = videoHasDownload;
        this.isSend = isSend;

        // Only online playback records the network type for statistics.
        if (!videoHasDownload) {
            //大数据，播放网络类型
            VideoBehavior.playVideoOnlineNetWorkType(mContext);
        }

        playVideo(filePath, isSend);
    }

    /**
     * A paused video resumes where it stopped; in any other state the stored path is started again
     * through playVideo with the same message id and flags.
     */
    public void replayOrContinutePlay() {
        if (isPausePlayVideo) {
            continuePlayVideo();
            isPausePlayVideo = false;
        } else {
            playVideo(filePath, videoHasDownload, isSend, msgId);
            if (getView() != null) {
                getView().replayVideo(clickScreenOn());
            }
        }
    }

    public void pausePlayVideo() {
        LogUtil.i(TAG, "isPausePlayVideo = " + isPausePlayVideo
                + " isPlayComplete = " + isPlayComplete
                + " isPlayFailed = " + isPlayFailed);
        // Example: after playVideo both isPausePlayVideo and isPlayComplete are false, so the
        // first pause goes through and sets the flag, and a second pause returns early until
        // continuePlayVideo clears it.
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

    public void dealScreenOff() {
        if (screenOff) {
            return;
        }
        LogUtil.i(TAG, "playvideo dealScreenOff!");
    }

    public void continuePlayVideo() {
        // Does nothing unless a pause is pending, so a resume request without an earlier pause
        // leaves the player alone.
        if (isPausePlayVideo) {
            isPausePlayVideo = false;
            if (videoView != null) {
                videoView.continuePlay();
            }
            if (getView() != null) {
                getView().continuePlayVideo(clickScreenOn());
            }

            resetScreenOff();
        }
    }

    public void stopPlayVideo() {
        // Passing null removes every pending callback and message on uiHandler, including any
        // posted to it by other code, not just progress updates.
        uiHandler.removeCallbacksAndMessages(null);
        if (videoView != null) {
            videoView.stopPlay();
        }
    }

    public void saveVideoPath(String videoPath, String msgId) {
        ChatVideoServeImpl.getInstance(mContext.getApplicationContext()).updateVideoPathToDbAndUI(msgId, videoPath, true);
    }

    /**
     * Unlike saveVideoPath, calls the four-argument overload of updateVideoPathToDbAndUI with an
     * extra true; it is invoked from the buffering callback on a background thread.
     */
    public void saveVideo(String videoPath, String msgId) {
        LogUtil.i(TAG, "saveVideo: videoPath: " + videoPath + ". msgId: " + msgId);
        ChatVideoServeImpl.getInstance(mContext.getApplicationContext()).updateVideoPathToDbAndUI(msgId, videoPath, true, true);
    }

    public void startToRecordActivity(Activity activity) {
        VideoUtil.startRecordVideoActivity(activity, null, -1);
    }

    /**
     * The reference is nulled after the controller is destroyed, so later pause, stop and play
     * calls skip the player.
     */
    public void destroyVideoView() {
        if (videoView != null) {
            videoView.destroyController();
            videoView = null;
        }
    }

    public void startBrightnessAnimation(Context context, Window window) {
        if (isBrightnessAnimationPlay) {
            return;
        }
        isBrightnessAnimationPlay = true;
        srcBrightness = ScreenLightUtil.getScreenBrightness(context);
        // The current brightness is divided by 255 to get a window fraction; for example 128
        // starts the ramp at about 0.50, and it rises to 1.0 over brightnessAnimationDuration.
        ScreenLightUtil.animateWindowBrightness(window, srcBrightness / 255f, 1, brightnessAnimationDuration);
    }

    public void tryCleanStorageSpace() {
        // The storage service is looked up through the router and may be absent, in which case
        // nothing happens.
        ISpaceManagerService cleanStorageSpaceService = XtcRouter.getService(ISpaceManagerService.class);
        if (cleanStorageSpaceService != null) {
            cleanStorageSpaceService.startCleanStorageSpace();
        }
    }

    /**
     * The completion listener does not set this flag, so the caller must call this after playback
     * ends for pausePlayVideo to ignore later pauses.
     */
    public void setPlayComplete(boolean isPlayComplete) {
        this.isPlayComplete = isPlayComplete;
    }
}
