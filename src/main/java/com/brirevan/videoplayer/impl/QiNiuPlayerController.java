/*
 * Drives a QiNiuBaseVideoView from a PlayVideoConfig. It turns the config into AVOptions, starts
 * playback of a path, and relays progress, buffering, first-frame latency, completion and failure
 * to whichever listeners are registered. setPlayConfig must run before any start call, because it
 * creates avOptions, which the start methods then modify. On an error, the controller first
 * retries the current URL, then takes the next standby URL from a queue, and finally either asks
 * the auto-change listener to switch controllers or reports the failure. The retry flags,
 * startPosition and the play-duration counters are state shared between the start methods, the
 * listeners and these retry steps.
 */
package com.brirevan.videoplayer.impl;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;

import com.pili.pldroid.player.AVOptions;
import com.pili.pldroid.player.PLOnBufferingUpdateListener;
import com.pili.pldroid.player.PLOnCompletionListener;
import com.pili.pldroid.player.PLOnErrorListener;
import com.pili.pldroid.player.PLOnInfoListener;
import com.pili.pldroid.player.PlayerState;
import com.brirevan.framework.videoplayer.MultiQiNiuVideoManager;
import com.brirevan.framework.videoplayer.utils.CollectionUtil;
import com.brirevan.framework.videoplayer.utils.CommonUtil;
import com.brirevan.framework.videoplayer.view.QiNiuBaseTextureView;
import com.brirevan.framework.videoplayer.view.QiNiuBaseVideoView;
import com.brirevan.log.LogUtil;
import com.brirevan.videoplayer.BeginFirstFrameInfo;
import com.brirevan.videoplayer.PlayVideoConfig;
import com.brirevan.videoplayer.interfaces.IMediaPlayerController;
import com.brirevan.videoplayer.util.PlayVideoMonitor;

import java.io.File;
import java.util.Arrays;
import java.util.LinkedList;

/**
 * 描述：七牛播放器控制器
 */
public class QiNiuPlayerController implements IMediaPlayerController {
    /**
     * Values written into the "mediacodec" option by createAVOptions. setPlayConfig reads that
     * option back and compares it with 1 (HARD_DECODE).
     */
    private static final String TAG = "QiNiuPlayerController";
    private static final int SOFT_DECODE = 0;
    private static final int HARD_DECODE = 1;

    private QiNiuBaseVideoView videoView;
    private Context context;
    private PlayVideoConfig playConfig;

    /**
     * Last volume applied through applyVolume, starting at 1. setVolume goes straight to the view
     * and leaves this field unchanged.
     */
    private int volume = 1;
    private String videoUrl;
    /**
     * While true, getPlayState reports 1 whatever the view says. Both start methods set it to
     * false after calling start.
     */
    private boolean isPreparing = false;

    /**
     * Fallback URLs filled by setStandByPlayData. retryStandbyPlay takes them from the front, and
     * destroyController empties the queue.
     */
    private LinkedList<String> standbyUrls;
    /**
     * Set just before a retry start. The flag is cleared on the first rendered frame (success) or
     * on the next error (failure), which decides the next stage in onError.
     */
    private boolean isRetryingStandby = false;
    private boolean isRetrying = false;    //是否正在重新播放

    /**
     * Last percentage passed to onPlaying, kept so that repeated info events for the same
     * percentage are not reported twice.
     */
    private int lastProgress = -1;
    /**
     * Timestamp in ms taken at playback start. First-frame latency is measured from it.
     */
    private long playStartTime;
    /**
     * Set by seekTo. The next start call applies it as the "start-position" option and then resets
     * it to 0.
     */
    private long startPosition;
    private int replayCount;//重播次数
    /**
     * Furthest position in ms reached in the current pass. Together with replayCount it gives
     * getCurrentVideoPlayDuration.
     */
    private double playDuration;

    private AVOptions avOptions;
    private OnAutoChangeControllerListener autoChangeControllerListener;
    private OnPlayInfoListener playInfoListener;
    private OnPlayRenderFirstFrameListener renderFirstFrameListener;
    private OnPlayVideoStateListener playVideoStateListener;
    private OnPlayCompletionListener playCompletionListener;
    private OnBufferingListener bufferingListener;

    /**
     * Attaches no player listeners. setPlayConfig and the start methods do that.
     */
    public QiNiuPlayerController(Context context, QiNiuBaseVideoView videoView) {
        this.videoView = videoView;
        this.context = context;
        standbyUrls = new LinkedList<>();
    }

    @Override
    public void setPlayConfig(PlayVideoConfig playConfig) {
        this.playConfig = playConfig;
        // The number from getDecodeMode is passed to the class-level
        // MultiQiNiuVideoManager.setMaxCacheCount.
        int maxRunningSize = playConfig.getDecodeMode();
        MultiQiNiuVideoManager.setMaxCacheCount(maxRunningSize);
        // createAVOptions reads this.playConfig for the log level, so the field must be assigned
        // first.
        avOptions = createAVOptions(playConfig);
        if (avOptions.getInteger("mediacodec") == 1
                && videoView instanceof QiNiuBaseTextureView) {
            ((QiNiuBaseTextureView) videoView).setDisplayOrientation(360);
        }

        // getBufferingTimeout values 1 to 5 select aspect-ratio codes 0, 3, 4, 2 and 1. Any other
        // value leaves the view's ratio as it was.
        if (playConfig.getBufferingTimeout() == 1) {
            videoView.setDisplayAspectRatio(0);
        } else if (playConfig.getBufferingTimeout() == 2) {
            videoView.setDisplayAspectRatio(3);
        } else if (playConfig.getBufferingTimeout() == 3) {
            videoView.setDisplayAspectRatio(4);
        } else if (playConfig.getBufferingTimeout() == 4) {
            videoView.setDisplayAspectRatio(2);
        } else if (playConfig.getBufferingTimeout() == 5) {
            videoView.setDisplayAspectRatio(1);
        }

        // The options go to the view before the listeners are attached. Start calls may later push
        // updated options when startPosition is set.
        videoView.setAVOptions(avOptions);
        videoView.setPlayScenes(playConfig.getPlayController());
        setPlayerListeners();
    }

    @Override
    public void startPlay(String path, String title, boolean isReplay) {
        // Path and title are joined with no separator. The isReplay argument becomes the looping flag.
        setPlayerListeners();
        startPlay(isReplay, path + title);
    }

    @Override
    public void startPlay(boolean isReplay, String path) {
        setPlayerListeners();
        // Passes true for setStartTime, so the first-frame latency is measured from this call.
        startPlayback(isReplay, path, true);
    }

    @Override
    public void startPlay(String cacheFile, boolean loop) {
        setPlayerListeners();
        // startPlaybackFromUrl also wraps the buffering listener with one that logs the download
        // progress.
        startPlaybackFromUrl(cacheFile, loop, true);
    }

    @Override
    public void setOnPlayVideoStateListener(OnPlayVideoStateListener listener) {
        this.playVideoStateListener = listener;
    }

    @Override
    public void setOnBufferingListener(OnBufferingListener listener) {
        this.bufferingListener = listener;
    }

    @Override
    public void setOnPlayCompletionListener(OnPlayCompletionListener listener) {
        this.playCompletionListener = listener;
    }

    /**
     * Installs the error, info and completion listeners. The buffering listener is installed by
     * each start method instead, because it captures that call's path.
     */
    private void setPlayerListeners() {
        videoView.setOnErrorListener(new PLOnErrorListener() {
            @Override
            public boolean onError(int errorCode, Object o) {
                LogUtil.w(TAG, "视频播放失败，错误码：" + errorCode + " extra:" + o);
                if (isRetrying) {
                    isRetrying = false;
                    LogUtil.i(TAG, "重试播放失败");
                } else if (retryPlay()) {
                    LogUtil.i(TAG, "重试播放");
                    return false;
                }
                if (isRetryingStandby) {
                    isRetryingStandby = false;
                    LogUtil.i(TAG, "重试播放备用地址失败");
                } else if (retryStandbyPlay()) {
                    LogUtil.i(TAG, "尝试重试备用播放地址");
                    return false;
                }
                // The auto-change listener decides whether another controller takes over, and
                // failure is reported only if it returns false. In both cases this view is stopped
                // and the controller state is cleared.
                if (playConfig.isUseDecoderOverride() && autoChangeControllerListener != null) {
                    boolean auto = autoChangeControllerListener.autoChangeController(videoUrl, videoView.isLooping());
                    if (playInfoListener != null && !auto) {
                        playInfoListener.onPlayFailed(errorCode);

                        if (playVideoStateListener != null) {
                            playVideoStateListener.onStateCompleted();
                        }
                    }
                    videoView.stopPlayback();
                    destroyController();
                } else if (playInfoListener != null) {
                    playInfoListener.onPlayFailed(errorCode);
                    if (playVideoStateListener != null) {
                        playVideoStateListener.onStateCompleted();
                    }
                }
                return false;
            }
        });
        videoView.setOnInfoListener(new PLOnInfoListener() {
            @Override
            public void onInfo(int what, int extra, Object obj) {
                updatePlayProgress();
                switch (what) {
                    case 10005:
                        break;
                    case 10004:
                        break;
                    case 3:
                        onFirstFrameRendered();
                        break;
                }
            }
        });
        videoView.setOnCompletionListener(new PLOnCompletionListener() {
            @Override
            public void onCompletion() {
                if (playCompletionListener != null) {
                    playCompletionListener.onPlayCompletion();
                }
            }
        });
    }

    /**
     * videoUrl is the URL that retryPlay restarts and that is handed to autoChangeController. Both
     * start methods overwrite it, including during retries.
     */
    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    /**
     * Example: playStartTime 1000 and render at 1800 give a beginTimeConsuming of 800 ms. The play
     * type is read before the retry flags are cleared, so it names the path that succeeded.
     * netSpeed is always reported as 0 here.
     */
    private void onFirstFrameRendered() {
        long finishRenderFrameTime = System.currentTimeMillis();
        long beginTimeConsuming = finishRenderFrameTime - playStartTime;

        // A muted volume (0) is restored to 1 unless the state reads as preparing (1).
        if (getPlayState() != 1 && volume == 0) {
            LogUtil.i(TAG, "播放状态恢复音量");
            applyVolume(1);
        }

        if (playVideoStateListener != null) { // 刷新视频播放状态
            playVideoStateListener.onStateIdle();
        }
        if (renderFirstFrameListener != null) {
            BeginFirstFrameInfo beginFirstFrameInfo = new BeginFirstFrameInfo();

            beginFirstFrameInfo.setBeginTimeConsuming(beginTimeConsuming);

            long netSpeed = 0;
            beginFirstFrameInfo.setNetSpeed(netSpeed);
            beginFirstFrameInfo.setNetSpeedFormat(CommonUtil.getTextSpeed(netSpeed));
            if (isRetryingStandby) {
                beginFirstFrameInfo.setPlayType("切换源播放");
            } else if (isRetrying) {
                beginFirstFrameInfo.setPlayType("重试播放");
            } else {
                beginFirstFrameInfo.setPlayType("正常播放");
            }
            renderFirstFrameListener.beginRenderFirstFrame(beginFirstFrameInfo);
        }
        // Clearing here ends the retry chain, so a later error starts again with a plain retry of
        // the current URL.
        if (isRetrying) {
            isRetrying = false;
            LogUtil.i(TAG, "重试播放成功");
        }
        if (isRetryingStandby) {
            isRetryingStandby = false;
            LogUtil.i(TAG, "重试播放备用地址成功");
        }
        PlayVideoMonitor.recordPlayDuration(beginTimeConsuming, null);
    }

    private void updatePlayProgress() {
        // State 4 (buffering) is reported as onStatePaused and skips the progress update. States
        // 6, 10 and 7 (completed, destroyed, error) skip the update silently.
        int currentState = getPlayState();
        if (currentState == 4) {
            if (playVideoStateListener != null) {
                playVideoStateListener.onStatePaused();
            }
            return;
        }

        if (currentState == 6
                || currentState == 10
                || currentState == 7) {
            return;
        }

        long duration = videoView.getDuration();
        long current = videoView.getCurrentPosition();
        // Example: duration 60000 and current 15000 give v = 0.25, progress 15000 and 25%. No
        // progress is computed while the duration is not yet known.
        if (duration <= 0) {
            return;
        }
        double v = current * 1.0 / duration;
        // progress equals current in ms, obtained through the ratio v.
        double progress = duration * v;

        // 进度回退时视为重播
        if (playDuration <= progress) {
            playDuration = progress;
        } else if (playDuration > progress) {
            replayCount++;
            playDuration = progress;
        }

        // Truncated, not rounded: v = 0.256 gives 25.
        int progressInt = (int) (v * 100);

        // Reports only when the percentage changes. lastProgress is updated even when nothing is
        // reported.
        if (progressInt >= 0 && lastProgress != progressInt) {
            if (playInfoListener != null) {
                playInfoListener.onPlaying(progressInt);
            }
        } else if (progressInt < 0) {
            LogUtil.d(TAG, "mVideoView progress less than zero, progress:" + progressInt);
        }
        lastProgress = progressInt;
    }

    @Override
    public void pausePlay() {
        // The pause is signalled through onStatePrepared on the state listener.
        videoView.pause();
        if (playVideoStateListener != null) {
            playVideoStateListener.onStatePrepared();
        }
    }

    @Override
    public void continuePlay() {
        // Listeners are re-attached because the view may have dropped them after a stop or
        // destroy.
        setPlayerListeners();
        videoView.start();
        if (playVideoStateListener != null) {
            playVideoStateListener.onStatePlaying();
        }
    }

    @Override
    public void stopPlay() {
        // Only resets the duration counters, then stops the view and signals onStateError.
        hideCoverView();
        videoView.stopPlayback();
        if (playVideoStateListener != null) {
            playVideoStateListener.onStateError();
        }
    }

    @Override
    public void resetVideo() {
        // Pauses the view but signals onStateBuffering, not a pause.
        videoView.pause();
        if (playVideoStateListener != null) {
            playVideoStateListener.onStateBuffering();
        }
    }

    @Override
    public void seekTo(long position) {
        // Only stores the position. Playback jumps there when the next start call applies it.
        // setSeekOnStart seeks the view immediately instead.
        this.startPosition = position;
    }

    @Override
    public void setStandByPlayData(String... standByPlayData) {
        LogUtil.i(TAG, "设置备用重试数据长度 ：" + standByPlayData.length);
        // Replaces any earlier queue. An empty argument leaves the queue empty, so the standby
        // stage is skipped.
        standbyUrls.clear();
        if (standByPlayData.length == 0) {
            return;
        }
        standbyUrls.addAll(Arrays.asList(standByPlayData));
    }

    @Override
    public void setVolume(float volume) {
        videoView.setVolume(volume, volume);
    }

    @Override
    public double getCurrentVideoPlayDuration() {
        // Adds one full video duration for each detected replay to the position reached in the
        // current pass.
        return playDuration + replayCount * videoView.getDuration();
    }

    @Override
    public void destroyController() {
        // Clears the URL, the standby queue, the retry flags and the counters, but does not stop
        // the view. onError stops the view itself before calling this.
        playDuration = 0;
        hideCoverView();
        standbyUrls.clear();
        isRetryingStandby = false;
        isRetrying = false;
        videoUrl = null;
    }

    @Override
    public void preLoadPlayResource2(String videoPath, float preLoadSize) {
        LogUtil.i(TAG, "开始预加载资源 url:" + videoPath);
        // Registers the path with both the IO cache and the view cache. preLoadSize is not used.
        videoView.addIOCache(videoPath);
        videoView.addCache(videoPath);
    }

    @Override
    public void setSeekOnStart(long position) {
        videoView.seekTo(position);
    }

    @Override
    public int getPlayState() {
        // isPreparing takes precedence over the view's state. The library states map to codes 0 to
        // 10 in declaration order, and anything unmatched gives 0.
        PlayerState playerState = videoView.getPlayerState();
        if (isPreparing) {
            return 1;
        }
        switch (playerState) {
            case IDLE:
                return 0;
            case PREPARING:
                return 1;
            case PREPARED:
                return 2;
            case PLAYING:
                return 3;
            case BUFFERING:
                return 4;
            case PAUSED:
                return 5;
            case COMPLETED:
                return 6;
            case ERROR:
                return 7;
            case RECONNECTING:
                return 8;
            case PLAYING_CACHE:
                return 9;
            case DESTROYED:
                return 10;
        }
        return 0;
    }

    @Override
    public int getPlayerUseVideoManagerPosition() {
        MultiQiNiuVideoManager multiQiNiuVideoManager = videoView.getMultiQiNiuVideoManager();
        // -1 when the view has no manager.
        return multiQiNiuVideoManager == null ? -1 : multiQiNiuVideoManager.getManagerIndex();
    }

    @Override
    public int getPlayerUseVideoManagerScenes() {
        MultiQiNiuVideoManager multiQiNiuVideoManager = videoView.getMultiQiNiuVideoManager();
        return multiQiNiuVideoManager == null ? -1 : multiQiNiuVideoManager.getPlayScenes();
    }

    @Override
    public Bitmap getCurrentFrame() {
        return videoView.loadCurrentFrameBitmap();
    }

    @Override
    public void setOnPlayInfoListener(OnPlayInfoListener listener) {
        this.playInfoListener = listener;
    }

    @Override
    public void setOnPlayRenderFirstFrameListener(OnPlayRenderFirstFrameListener listener) {
        this.renderFirstFrameListener = listener;
    }

    @Override
    public void setOnAutoChangeControllerListener(OnAutoChangeControllerListener listener) {
        this.autoChangeControllerListener = listener;
    }

    @Override
    public void setBufferingEnabled(boolean enable) {
        videoView.setBufferingEnabled(enable);
    }

    @Override
    public void hideCoverView() {
        // Despite the name, only the play-duration counters are reset here. No view is touched.
        LogUtil.i(TAG, "clearPlayDurationData");
        playDuration = 0;
        replayCount = 0;
    }

    /**
     * Order of steps: apply any pending start position, reset the counters, record the start time,
     * install the buffering listener, then set the path, looping and start. Afterwards the
     * start-position option is reset to 0, and startPosition with it.
     */
    private void startPlayback(boolean loop, final String videoPath, boolean setStartTime) {
        if (startPosition != 0) {
            avOptions.setInteger("start-position", (int) startPosition);
            videoView.setAVOptions(avOptions);
        }
        LogUtil.i(TAG, "开始播放视频 视频路径:" + videoPath);
        hideCoverView();
        // State 10 (destroyed) means the listeners must be attached again.
        if (getPlayState() == 10) {
            setPlayerListeners();
        }
        setVideoUrl(videoPath);
        if (setStartTime) {
            playStartTime = System.currentTimeMillis();
        }
        videoView.setOnBufferingUpdateListener(new PLOnBufferingUpdateListener() {
            @Override
            public void onBufferingUpdate(int i) {
                if (bufferingListener != null) {
                    bufferingListener.onBufferingUpdate(i, true);
                }
                // At 100% buffered, the cache file path derived from the URL is reported.
                if (i == 100 && bufferingListener != null) {
                    String cacheVideoPath = getCacheFilePath(videoPath);
                    LogUtil.i(TAG, "onBufferingUpdate cacheVideoPath:" + cacheVideoPath);
                    bufferingListener.onBufferingFinish(cacheVideoPath);
                }
            }
        });
        videoView.setVideoPath(videoPath);
        videoView.setLooping(loop);
        videoView.start();
        isPreparing = false;
        avOptions.setInteger("start-position", 0);

        startPosition = 0;
    }

    /**
     * Used by startPlay(cacheFile, loop) and by both retry stages. The retries pass false for
     * setStartTime.
     */
    private void startPlaybackFromUrl(final String videoUrl, boolean loop, boolean setStartTime) {
        if (startPosition != 0) {
            avOptions.setInteger("start-position", (int) startPosition);
            videoView.setAVOptions(avOptions);
        }
        LogUtil.i(TAG, "开始播放视频 视频路径:" + videoUrl);
        hideCoverView();
        if (getPlayState() == 10) {
            setPlayerListeners();
        }
        setVideoUrl(videoUrl);
        if (setStartTime) {
            playStartTime = System.currentTimeMillis();
        }
        playStartTime = System.currentTimeMillis();
        final PLOnBufferingUpdateListener cacheProgressListener = new PLOnBufferingUpdateListener() {
            @Override
            public void onBufferingUpdate(int i) {
                if (bufferingListener != null) {
                    bufferingListener.onBufferingUpdate(i, true);
                }
                if (i == 100 && bufferingListener != null) {
                    String cacheVideoPath = getCacheFilePath(videoUrl);
                    LogUtil.i(TAG, "onBufferingUpdate cacheVideoPath:" + cacheVideoPath);
                    bufferingListener.onBufferingFinish(cacheVideoPath);
                }
            }
        };
        videoView.setOnBufferingUpdateListener(cacheProgressListener);

        // Registered after the listener above. The handler here logs, then passes the update on
        // to the listener above.
        videoView.setOnBufferingUpdateListener(new PLOnBufferingUpdateListener() {
            @Override
            public void onBufferingUpdate(int i) {
                LogUtil.i(TAG, "边下边播缓存进度:" + i);
                cacheProgressListener.onBufferingUpdate(i);
            }
        });

        // Looping is set before the path here, while startPlayback sets it after.
        videoView.setLooping(loop);
        videoView.setVideoPath(videoUrl);
        playStartTime = System.currentTimeMillis();
        videoView.start();
        isPreparing = false;
        avOptions.setInteger("start-position", 0);

        startPosition = 0;
    }

    /**
     * Builds a fresh AVOptions object, stores it in the avOptions field and returns it.
     */
    private AVOptions createAVOptions(PlayVideoConfig playConfig) {
        avOptions = new AVOptions();

        // The cache directory is set only when isAutoStart is true.
        if (playConfig.isAutoStart()) {
            avOptions.setString("cache-dir", playConfig.getCacheDir());
        }

        //解码方式
        if (playConfig.getAspectRatio() == 1) {
            avOptions.setInteger("mediacodec", SOFT_DECODE);
        } else if (playConfig.getAspectRatio() == 2) {
            avOptions.setInteger("mediacodec", HARD_DECODE);
        }
        //日志级别
        avOptions.setInteger("log-level", this.playConfig.getRenderType());

        if (playConfig.isCacheEnabled()) {
            avOptions.setInteger("fast-open", 1);
        }

        // A non-zero getStartPosition is written into the "prefer-format" option.
        if (playConfig.getStartPosition() != 0) {
            avOptions.setInteger("prefer-format", playConfig.getStartPosition());
        }

        avOptions.setInteger("open-retry-times", 3);

        //开启精确seek
        avOptions.setInteger("accurate-seek", 1);

        avOptions.setInteger("cache-buffer-duration", 200);
        avOptions.setInteger("max-cache-buffer-duration", 201);
        return avOptions;
    }

    /**
     * Keeps the field in step with the view, so that onFirstFrameRendered can detect a muted
     * player.
     */
    private void applyVolume(int volume) {
        if (videoView == null) {
            return;
        }
        this.volume = volume;
        videoView.setVolume(this.volume, this.volume);
    }

    private boolean retryPlay() {
        // When paused (5), the retry is declined so that onError moves on to the standby stage.
        // Otherwise the current videoUrl restarts with looping forced on.
        if (getPlayState() == 5) {
            LogUtil.i(TAG, "retryPlayData but state is paused");
            return false;
        }
        isRetrying = true;
        startPlaybackFromUrl(videoUrl, true, false);
        return true;
    }

    /**
     * 重试备用播放地址
     *
     * @return 是否已开始重试
     */
    private boolean retryStandbyPlay() {
        // removeFirst drops each standby URL from the queue when it is used, so no standby URL is
        // tried twice.
        if (CollectionUtil.isEmpty(standbyUrls)) {
            return false;
        }

        if (getPlayState() == 5) {
            LogUtil.i(TAG, "retryPlayStandbyData but state is paused");
            return false;
        }
        isRetryingStandby = true;
        startPlaybackFromUrl(standbyUrls.removeFirst(), true, false);
        return true;
    }

    private String getCacheFilePath(String url) {
        // Empty input and paths starting with /mnt/sdcard/ are returned unchanged.
        if (TextUtils.isEmpty(url)) {
            return url;
        } else if (url.startsWith("/mnt/sdcard/")) {
            return url;
        }
        int start = 0;
        if (url.startsWith("https://")) {
            start = 8;
        } else if (url.startsWith("http://")) {
            start = 7;
        }

        String cachePath = null;

        if (start < url.length()) {
            cachePath = url.substring(start);
            cachePath = cachePath + ".mp4";
            cachePath = cachePath.replaceAll("[\\\\/?:\\\\|<>*]", "-");
            cachePath = playConfig.getCacheDir() + File.separator + cachePath;
        }
        return cachePath;
    }
}
