/*
 * Drives playback through the GSY/ijk video view and its MultiGSYVideoManager, and turns player
 * callbacks into the controller interface's listener events. setPlayConfig must run first: it
 * creates the manager, installs ijk options and registers this object as the view's media,
 * first-frame and progress listener. Play requests go through playByUrl or playByFile, which
 * release all videos, set up the view and start it. Errors walk a fixed ladder shared through the
 * retryingPlay and retryingStandby flags: retry the same source, then the next standby URL, then
 * an optional controller switch or a failure report; the first rendered frame clears both flags
 * and reports start-up time.
 */
package com.brirevan.videoplayer.impl;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;

import com.brirevan.framework.videoplayer.MultiGSYVideoManager;
import com.brirevan.framework.videoplayer.base.model.VideoOptionModel;
import com.brirevan.framework.videoplayer.cache.CacheFactory;
import com.brirevan.framework.videoplayer.cache.ProxyCacheManager;
import com.brirevan.framework.videoplayer.listener.GSYMediaPlayerListener;
import com.brirevan.framework.videoplayer.listener.GSYVideoProgressListener;
import com.brirevan.framework.videoplayer.listener.VideoRenderFirstFrameListener;
import com.brirevan.framework.videoplayer.player.IjkPlayerManager;
import com.brirevan.framework.videoplayer.player.PlayerFactory;
import com.brirevan.framework.videoplayer.utils.CollectionUtil;
import com.brirevan.framework.videoplayer.utils.CommonUtil;
import com.brirevan.framework.videoplayer.utils.GSYVideoType;
import com.brirevan.framework.videoplayer.videocache.HttpProxyCacheServer;
import com.brirevan.framework.videoplayer.view.GsyBaseVideoView;
import com.brirevan.log.LogUtil;
import com.brirevan.videoplayer.BeginFirstFrameInfo;
import com.brirevan.videoplayer.PlayVideoConfig;
import com.brirevan.videoplayer.interfaces.IMediaPlayerController;
import com.brirevan.videoplayer.util.PlayVideoMonitor;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

import tv.danmaku.ijk.media.player.IjkMediaPlayer;

/**
 * GsyPlayController
 * GSYPLayer实现播放管理
 */
public class GsyPlayController implements GSYMediaPlayerListener, VideoRenderFirstFrameListener
        , IMediaPlayerController {

    private static final String logTag = "GsyPlayController";

    private OnPlayInfoListener playInfoListener;
    private OnPlayRenderFirstFrameListener renderFirstFrameListener;
    private OnAutoChangeControllerListener autoChangeListener;
    private OnPlayVideoStateListener playVideoStateListener;
    private OnBufferingListener bufferingListener;
    private OnPlayCompletionListener completionListener;

    private String playUrl;
    /**
     * Last percentage sent to onPlaying; it starts at -1 so the first non-negative progress, even
     * 0, is reported.
     */
    private int lastProgress = -1;
    private PlayVideoConfig playConfig;
    private boolean muted = false;
    /**
     * Position reached in the current pass, in the units of the manager's current position; a drop
     * below it counts as one loop in loopCount.
     */
    private double playedDuration;
    /**
     * Loops detected by updatePlayProgress; together with playedDuration it gives
     * getCurrentVideoPlayDuration.
     */
    private int loopCount;

    private Context context;
    /**
     * Fallback URLs taken front-first by retryStandbyPlay, replaced as a whole by
     * setStandByPlayData and emptied by destroyController.
     */
    private LinkedList<String> standbyUrls;
    private GsyBaseVideoView videoView;
    /**
     * Assigned only in setPlayConfig, so every play, pause, volume or state call needs a config
     * set first.
     */
    private MultiGSYVideoManager videoManager;
    //---------------------预加载------------/
    //预加载状态
    private boolean preLoading = false;
    //预加载缓存文件目录
    private File cacheDir;
    //---------------------预加载------------/
    private boolean retryingStandby = false;
    /**
     * With retryingStandby above, marks a retry in flight: onError reads both to move to the next
     * step, handleFirstFrame labels and then clears the attempt that succeeded, and onVideoPause
     * stays silent during a standby switch.
     */
    private boolean retryingPlay = false;
    //起播时间
    private long playStartTime;


    /**
     * Only stores references; the controller cannot play until setPlayConfig builds the manager.
     */
    public GsyPlayController(Context context, GsyBaseVideoView videoView) {
        this.videoView = videoView;
        this.context = context;
        standbyUrls = new LinkedList<>();
    }

    /**
     * GsyVideo 全局设置PlayManager
     */
    static {
        // Runs once per class load and sets process-wide factories, so every GSY player created
        // afterwards uses the ijk manager and the proxy cache, not only this controller.
        PlayerFactory.setPlayManager(IjkPlayerManager.class);
        CacheFactory.setCacheManager(ProxyCacheManager.class);
    }

    @Override
    public void setBufferingEnabled(boolean isEnabled) {
    }

    @Override
    public void setPlayConfig(PlayVideoConfig playConfig) {

        // True on later calls; manager init and the native library load below happen only on the
        // first call.
        boolean hasPlayConfit = this.playConfig != null;
        this.playConfig = playConfig;

        //缓存Video的最大数量，至少为2
        MultiGSYVideoManager.setMaxCacheCount(Math.max(playConfig.getDecodeMode(), 2));
        if (!hasPlayConfit) {
            videoView.initManager(playConfig.getPlayController());  // 初始化GSYVideo管理器
        }
        // Read back on every call so a reconfiguration keeps using the view's manager.
        videoManager = videoView.getMultiVideoManager();

        if (playConfig.getCacheDir() != null) {  // 设置预加载文件保存路径
            cacheDir = new File(playConfig.getCacheDir());
        }
        // Four base player options always, plus thirteen demux and buffering options when caching
        // is enabled, e.g. 4 + 13 = 17 entries handed to the manager.
        List<VideoOptionModel> modelList = buildPlayerOptions();

        if (playConfig.isCacheEnabled()) {
             modelList.addAll(buildDemuxOptions());
        }

        videoManager.setOptionModelList(modelList);

        videoView.setMediaPlayerListener(this); //设置播放事件监听
        videoView.setVideoRenderFirstFrameListener(this);

        //播放进度回调
        videoView.setGSYVideoProgressListener(new GSYVideoProgressListener() {
            @Override
            public void onProgress(int progress, int secProgress, int currentPosition, int duration) {
                // The callback's own arguments are ignored; progress is recomputed from the view
                // and the manager.
                updatePlayProgress();
            }
        });

        // A max-retry-count of exactly 2 forces the global render type to 0; other values leave it
        // as it was.
        if (playConfig.getMaxRetryCount() == 2) {
            GSYVideoType.setRenderType(0);
        }

        // The config's render-type value selects the ijk log level: 1 debug, 2 info, 3 warn, 4
        // error; any other value keeps the current level.
        if (playConfig.getRenderType() == 1) {
            IjkPlayerManager.setLogLevel(IjkMediaPlayer.IJK_LOG_DEBUG);
        } else if (playConfig.getRenderType() == 2) {
            IjkPlayerManager.setLogLevel(IjkMediaPlayer.IJK_LOG_INFO);
        } else if (playConfig.getRenderType() == 3) {
            IjkPlayerManager.setLogLevel(IjkMediaPlayer.IJK_LOG_WARN);
        } else if (playConfig.getRenderType() == 4) {
            IjkPlayerManager.setLogLevel(IjkMediaPlayer.IJK_LOG_ERROR);
        }

        // The buffering-timeout value selects the global show type: 1 to 0, 2 to 1, 3 to 2, 4 to
        // 4, 5 to -4; other values keep the current type.
        if (playConfig.getBufferingTimeout() == 1) {
            GSYVideoType.setShowType(0);
        } else if (playConfig.getBufferingTimeout() == 2) {
            GSYVideoType.setShowType(1);
        } else if (playConfig.getBufferingTimeout() == 3) {
            GSYVideoType.setShowType(2);
        } else if (playConfig.getBufferingTimeout() == 4) {
            GSYVideoType.setShowType(4);
        } else if (playConfig.getBufferingTimeout() == 5) {
            GSYVideoType.setShowType(-4);
        }

        //解码方式
        if (playConfig.getAspectRatio() == 1) {
            // Aspect-ratio value 1 turns MediaCodec decoding and its texture path off, 2 turns
            // both on; other values keep the global setting.
            GSYVideoType.disableMediaCodec();
            GSYVideoType.disableMediaCodecTexture();
        } else if (playConfig.getAspectRatio() == 2) {
            GSYVideoType.enableMediaCodec();
            GSYVideoType.enableMediaCodecTexture();
        }

        if (!hasPlayConfit) {
            // A null loader makes ijk use its default library loader; this happens only with the
            // first config.
            IjkMediaPlayer.loadLibrariesOnce(null);
        }
    }

    @Override
    public void startPlay(String filePath, String fileName, boolean isLoop) {
        // Path and name are joined with no separator, so filePath must end in one: "/data/v/" +
        // "a.mp4" gives "/data/v/a.mp4".
        startPlay(isLoop, filePath + fileName);
    }

    @Override
    public void startPlay(boolean isLoop, String fileFullPath) {
        // Passing true stamps playStartTime; retries pass false so their start-up time counts from
        // the original request.
        playByFile(isLoop, fileFullPath, true);
    }

    @Override
    public void startPlay(String playUrl, boolean isLoop) {
        playByUrl(playUrl, isLoop, true);
    }

    @Override
    public void pausePlay() {
        // Pauses by this controller's current URL, the same string playByUrl and playByFile give
        // the manager as its play sign.
        videoManager.onPause(playUrl);
    }

    @Override
    public void continuePlay() {
        videoManager.onResume();
    }

    @Override
    public void stopPlay() {
        // Pause first, then release all videos and reset retry flags, standby URLs, played-time
        // counters and playUrl.
        videoManager.onPause();
        destroyController();
    }

    @Override
    public void resetVideo() {
        videoView.onVideoReset();
        if (playVideoStateListener != null) {
            // After a reset the state listener gets onStateBuffering, which in
            // IjkPlayerVideoStateListenerImpl shows the cover image.
            playVideoStateListener.onStateBuffering();
        }
    }

    @Override
    public void seekTo(long position) {
        // Hands the position to the view's setSeekOnStart, while setSeekOnStart below calls the
        // view's seekTo.
        videoView.setSeekOnStart(position);
    }

    @Override
    public void setStandByPlayData(String... videoPlayUrls) {
        LogUtil.i(logTag, "设置备用重试数据长度 ：" + videoPlayUrls.length);
        // Clearing first makes each call a replacement, so an empty call leaves no standby URLs;
        // order is the order retryStandbyPlay tries them, and duplicates are kept.
        standbyUrls.clear();
        if (videoPlayUrls.length == 0) {
            return;
        }
        standbyUrls.addAll(Arrays.asList(videoPlayUrls));
    }

    @Override
    public void setVolume(float volume) {
        LogUtil.i(logTag, "setVolume ：" + volume);
        videoManager.setVolume(volume);
    }

    private void setMute(boolean isMute) {
        if (videoView == null) {
            return;
        }
        this.muted = isMute;
        videoManager.setNeedMute(isMute);
    }

    @Override
    public double getCurrentVideoPlayDuration() {
        // Played time across loops: duration 10000 with loopCount 2 and playedDuration 3000 gives
        // 23000.
        return playedDuration + (double) (videoView.getDuration() * loopCount);
    }

    @Override
    public void destroyController() {
        // hideCoverView here only zeroes the played-time counters; the flags are cleared so a
        // later play starts a fresh retry ladder.
        videoManager.releaseAllVideos();
        hideCoverView();
        standbyUrls.clear();
        retryingStandby = false;
        retryingPlay = false;
        playUrl = null;
    }

    /**
     * 预加载播放缓存文件
     *
     * @param videoUrl
     * @param seekOnStartMilliseconds
     */
    @Override
    public void preLoadPlayResource2(String videoUrl, float seekOnStartMilliseconds) {
        LogUtil.d(logTag, "preLoadPlayResource() called with: url = [" + videoUrl + "], requestSize = [" + seekOnStartMilliseconds + "]");
        HttpProxyCacheServer
                proxy = ProxyCacheManager.getPreLoadProxy(context, cacheDir);
        // No preload when the proxy cannot be obtained; cacheDir stays null unless the config
        // supplied a directory.
        if (proxy == null) return;
        proxy.startPreLoadCache(videoUrl, seekOnStartMilliseconds);
    }

    /**
     * 拖动进度条
     *
     * @param milliseconds
     */
    @Override
    public void setSeekOnStart(long milliseconds) {
        videoView.seekTo(milliseconds);
    }

    @Override
    public int getPlayState() {
        // View state 2 becomes 3 and 3 becomes 4; 0, 1, 5, 6 and 7 pass through; 4 and every other
        // code collapse to 0.
        int currentState = videoView.getCurrentState();
        // 将播放View的状态码转换为控制器的状态码
        switch (currentState) {
            case 0:
                return 0;
            case 1:
                return 1;
            case 2:
                return 3;
            case 3:
                return 4;
            case 5:
                return 5;
            case 6:
                return 6;
            case 7:
                return 7;
            default:

        }
        return 0;
    }

    @Override
    public int getPlayerUseVideoManagerPosition() {
        return videoManager.getManagerIndex();
    }

    @Override
    public int getPlayerUseVideoManagerScenes() {
        return videoManager.getPlayScenes();
    }

    @Override
    public Bitmap getCurrentFrame() {
        return videoView.loadCurrentFrameBitmap();
    }

    @Override
    public void setOnPlayInfoListener(OnPlayInfoListener onPlayInfoListener) {
        this.playInfoListener = onPlayInfoListener;
    }

    @Override
    public void setOnPlayRenderFirstFrameListener(OnPlayRenderFirstFrameListener listener) {
        this.renderFirstFrameListener = listener;
    }

    @Override
    public void setOnAutoChangeControllerListener(OnAutoChangeControllerListener onAutoChangeControllerListener) {
        this.autoChangeListener = onAutoChangeControllerListener;
    }

    @Override
    public void hideCoverView() {
        LogUtil.i(logTag, "clearPlayDurationData");
        // Only zeroes the played-time counters, so getCurrentVideoPlayDuration restarts from 0;
        // the view itself is not touched.
        playedDuration = 0;
        loopCount = 0;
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
        this.completionListener = listener;
    }

    //-----------------------------------------MediaPlayListener 回调------------/
    @Override
    public void onPrepared() {
        LogUtil.i(logTag, "onPrepared");
    }

    @Override
    public void onAutoCompletion() {
        LogUtil.i(logTag, "onAutoCompletion");
       // A natural end reaches the state listener as onStateError, then the completion listener.
       if (playVideoStateListener != null) {
           playVideoStateListener.onStateError();
       }
        if (completionListener != null) {
            completionListener.onPlayCompletion();
        }
    }

    @Override
    public void onCompletion() {
        LogUtil.i(logTag, "onCompletion");
    }

    @Override
    public void onBufferingUpdate(int percent, boolean fromNet) {
        if (bufferingListener == null) {
            return;
        }
        bufferingListener.onBufferingUpdate(percent, fromNet);
    }

    @Override
    public void onBufferingFinish(String dataSource) {
        if (bufferingListener == null) {
            return;
        }
        bufferingListener.onBufferingFinish(dataSource);
    }

    @Override
    public void onSeekComplete() {
        LogUtil.i(logTag, "onSeekComplete");
    }

    @Override
    public void onError(int what, int extra) {
        LogUtil.w(logTag, "视频播放失败，错误码：" + what + " extra:" + extra);
        // A first error retries the same URL unless the mapped state is 5; an error during that
        // retry clears the flag and moves on. With one standby URL: error 1 retries playUrl, error
        // 2 switches to the standby, error 3 retries the standby, error 4 finds retryingStandby
        // still set and falls through to the failure path.
        if (retryingPlay) {
            retryingPlay = false;
            LogUtil.i(logTag, "重试播放失败");
        } else {
            if (retryPlay()) {
                LogUtil.i(logTag, "重试播放");
                return;
            }
        }
        if (retryingStandby) {
            retryingStandby = false;
            LogUtil.i(logTag, "重试播放备用地址失败");
        } else {
            if (retryStandbyPlay()) {
                LogUtil.i(logTag, "尝试重试备用播放地址");
                return;
            }
        }
        // With decoder override on, the auto-change listener may take over and failure is reported
        // only when it returns false; otherwise failure goes to playInfoListener, and
        // onStateCompleted is sent only when that listener is set.
        if (playConfig.isUseDecoderOverride() && autoChangeListener != null) {
            boolean auto = autoChangeListener.autoChangeController(playUrl, videoView.isLooping());
            if (playInfoListener != null && !auto) {
                playInfoListener.onPlayFailed(what);
                if (playVideoStateListener != null) {
                    playVideoStateListener.onStateCompleted();
                }
            }
        } else {
           if (playInfoListener != null) {
               playInfoListener.onPlayFailed(what);
               if (playVideoStateListener != null) {
                   playVideoStateListener.onStateCompleted();
               }
           }
        }
    }

    @Override
    public void onInfo(int what, int extra) {
        LogUtil.i(logTag, "onInfo what:" + what + " extra:" + extra);
    }

    @Override
    public void onVideoSizeChanged() {
        LogUtil.i(logTag, "onVideoSizeChanged");
    }

    @Override
    public void onBackFullscreen() {
        LogUtil.i(logTag, "onBackFullscreen");
    }

    @Override
    public void onVideoPause() {
        LogUtil.i(logTag, "onVideoPause isRetryPlaying:" + retryingStandby);
        // While a standby switch is in flight the pause is not passed to the state listener.
        if (retryingStandby) {
            LogUtil.i(logTag, "current state is retry playing");
            return;
        }
        if (playVideoStateListener != null) {
            // A pause is reported as onStatePrepared, which shows a snapshot of the current frame
            // as the cover.
            playVideoStateListener.onStatePrepared();
        }
    }

    @Override
    public void onVideoResume() {
        LogUtil.i(logTag, "onVideoResume");
        if (playVideoStateListener != null) {
            // A resume is reported as onStatePlaying, which hides the control panel and the cover.
            playVideoStateListener.onStatePlaying();
        }
    }

    @Override
    public void onVideoResume(boolean seek) {
        LogUtil.i(logTag, "onVideoResume seek :" + seek);
    }

    //--------------------------VideoRenderFirstFrameListener----------start--/

    @Override
    public void onRenderFirstFrame() {
        handleFirstFrame();
    }

    //----------------------VideoRenderFirstFrameListener------------end--/

    //---------------------------------------private------------------------------------------/

    /**
     * 设置播放路径
     *
     * @param playUrl
     */
    public void setPlayUrl(String playUrl) {
        this.playUrl = playUrl;
    }


    private void handleFirstFrame() {
        // Measured from the first play request, since retries do not restamp playStartTime: start
        // at 0, a retry, first frame at 2500 ms reports 2500 with the retry label.
        long consuming = System.currentTimeMillis() - playStartTime;
        int state = getPlayState();
       // A preload stops at its first frame and clears the flag; play calls made while the flag is
       // still set resume instead of loading a source.
       if (preLoading) {
           LogUtil.i(logTag, "预播放完成");
           pausePlay();
           preLoading = false;
       }

       if (state != 1 && muted) {
           LogUtil.i(logTag, "播放状态恢复音量");
       }

        if (playVideoStateListener != null) {
            playVideoStateListener.onStateIdle();
        }

        if (renderFirstFrameListener != null) {
            BeginFirstFrameInfo firstFrameInfo = new BeginFirstFrameInfo();
            long netSpeed = videoView.getNetSpeed();
            firstFrameInfo.setBeginTimeConsuming(consuming);
            firstFrameInfo.setNetSpeed(netSpeed);
            firstFrameInfo.setNetSpeedFormat(CommonUtil.getTextSpeed(netSpeed));

            // Standby is checked before retry; both flags are cleared only after the listener call
            // so the label names the attempt that succeeded.
            if (retryingStandby) {
                firstFrameInfo.setPlayType("切换源播放");
            } else if (retryingPlay) {
                firstFrameInfo.setPlayType("重试播放");
            } else {
                firstFrameInfo.setPlayType("正常播放");
            }
            renderFirstFrameListener.beginRenderFirstFrame(firstFrameInfo);
        }

        if (retryingPlay) {
            retryingPlay = false;
            LogUtil.i(logTag, "重试播放成功");
        }

        if (retryingStandby) {
            retryingStandby = false;
            LogUtil.i(logTag, "重试播放备用地址成功");
        }

        // Start-up time and speed text are recorded even when no first-frame listener is set.
        PlayVideoMonitor.recordPlayDuration(consuming, videoView.getNetSpeedText());
    }

    /**
     * 重试播放
     *
     * @return true 可以重试 false 不可以重试
     */
    private boolean retryPlay() {
        // Mapped state 5, which the log calls paused, blocks a retry.
        if (getPlayState() == 5) {
            LogUtil.i(logTag, "retryPlayData but state is paused");
            return false;
        }

        retryingPlay = true;
        // Retries keep the loop setting of the earlier play.
        playByUrl(playUrl, videoView.isLooping(), false);
        return true;
    }

    /**
     * 重试播放备用地址
     *
     * @return true 可以重试 false 不可以重试
     */
    private boolean retryStandbyPlay() {
        // An empty standby list ends this step at once.
        if (CollectionUtil.isEmpty(standbyUrls)) {
            return false;
        }

        if (getPlayState() == 5) {
            LogUtil.i(logTag, "retryPlayStandbyData but state is paused");
            return false;
        }


        retryingStandby = true;
        // Each standby URL is used once and played with looping forced on.
        String nextUrl = standbyUrls.removeFirst();
        playByUrl(nextUrl, true, false);
        return true;
    }

    /**
     * 播放url
     *
     * @param url
     * @param isLoop
     * @param isFirstPlay 是否初次播放
     */
    private void playByUrl(String url, boolean isLoop, boolean isFirstPlay) {
        // All videos are released before loading; while preloading, the call only resumes and
        // returns.
        videoManager.releaseAllVideos();

        if (preLoading) {
            LogUtil.i(logTag, "pre player finish continuePlay");
            continuePlay();
            return;
        }

        // Stored before loading so retryPlay and the auto-change listener see the current source.
        setPlayUrl(url);

        if (isFirstPlay) {
            //起播时间
            playStartTime = System.currentTimeMillis();
        }

        //设置自动循环播放
        videoView.setLooping(isLoop);

        // URLs use the config's auto-start flag and the preload cache directory.
        videoView.setUpLazy(url, playConfig.isAutoStart(), cacheDir, null, null);
        videoView.startPlayLogic();

        // Tagged with the same string that pausePlay later passes to the manager.
        videoManager.setPlaySign(url);
    }

    /**
     * 播放本地文件
     *
     * @param isLoop
     * @param fileFullPath
     * @param isFirstPlay 是否初次播放
     */
    private void playByFile(boolean isLoop, String fileFullPath, boolean isFirstPlay) {
        LogUtil.d(logTag, "startPlay: isLoop = [" + isLoop + "], fileFullPath = [" + fileFullPath + "]");
        videoManager.releaseAllVideos();

        if (preLoading) {
            LogUtil.i(logTag, "pre player finish continuePlay");
            continuePlay();
            return;
        }

        //设置播放地址
        setPlayUrl(fileFullPath);

        if (isFirstPlay) {
            //记录开始时间
            playStartTime = System.currentTimeMillis();
        }

        videoView.setLooping(isLoop);

        if (fileFullPath.contains("asset")) {
            videoView.setUpLazy(fileFullPath, false, null, null, null);
        } else {
            Uri videoUri = Uri.fromFile(new File(fileFullPath));
            String videoPath = Uri.decode(videoUri.toString());
            // Local files always pass false for auto-start and no cache directory, whatever the
            // config says.
            videoView.setUpLazy(videoPath, false, null, null, null);
        }

        videoView.startPlayLogic();

        videoManager.setPlaySign(fileFullPath);
    }

    private List<VideoOptionModel> buildPlayerOptions() {
        List<VideoOptionModel> modelList = new ArrayList<>();
        VideoOptionModel enable_accurate_seek = new VideoOptionModel(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "enable-accurate-seek", 1);
        VideoOptionModel fast_seek = new VideoOptionModel(IjkMediaPlayer.OPT_CATEGORY_FORMAT, "fflags", "fastseek");
        VideoOptionModel enable_frame_drop = new VideoOptionModel(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "framedrop", 1);
        VideoOptionModel need_start_on_prepared = new VideoOptionModel(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "start-on-prepared", 0);

        modelList.add(enable_accurate_seek);
        modelList.add(fast_seek);
        modelList.add(enable_frame_drop);
        modelList.add(need_start_on_prepared);
        return modelList;
    }

    private List<VideoOptionModel> buildDemuxOptions() {
        List<VideoOptionModel> modelList = new ArrayList<>();
        // Added only when caching is enabled; the framedrop entry repeats the one in the base
        // list.
        VideoOptionModel assset = new VideoOptionModel(IjkMediaPlayer.OPT_CATEGORY_CODEC, "skip_loop_filter", 48);
        VideoOptionModel assset1 = new VideoOptionModel(IjkMediaPlayer.OPT_CATEGORY_FORMAT, "analyzeduration", 1);
        VideoOptionModel assset2 = new VideoOptionModel(IjkMediaPlayer.OPT_CATEGORY_FORMAT, "flush_packets", 1);
        VideoOptionModel assset3 = new VideoOptionModel(IjkMediaPlayer.OPT_CATEGORY_FORMAT, "probesize", 1024);
        VideoOptionModel assset4 = new VideoOptionModel(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "packet-buffering", 1);
        VideoOptionModel assset5 = new VideoOptionModel(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "framedrop", 1);
        VideoOptionModel assset6 = new VideoOptionModel(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "find_stream_info", 1);
        VideoOptionModel assset7 = new VideoOptionModel(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "render-wait-start", 1);

        // 10485760 is 10 × 1024 × 1024, i.e. 10 MiB.
        VideoOptionModel assset8 = new VideoOptionModel(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "max-buffer-size", 10485760);

        VideoOptionModel assset9 = new VideoOptionModel(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "min-frames", 1000);

        VideoOptionModel assset10 = new VideoOptionModel(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "first-high-water-mark-ms", 100);
        VideoOptionModel assset11 = new VideoOptionModel(IjkMediaPlayer.OPT_CATEGORY_FORMAT, "dns_cache_clear", 1);
        VideoOptionModel assset12 = new VideoOptionModel(IjkMediaPlayer.OPT_CATEGORY_FORMAT, "dns_cache_timeout", -1);

        modelList.add(assset);
        modelList.add(assset1);
        modelList.add(assset2);
        modelList.add(assset3);
        modelList.add(assset4);
        modelList.add(assset5);
        modelList.add(assset6);
        modelList.add(assset7);
        modelList.add(assset8);
        modelList.add(assset9);
        modelList.add(assset10);
        modelList.add(assset11);
        modelList.add(assset12);

        return modelList;
    }

    private void updatePlayProgress() {
        // Mapped state 4, which is view state 3, reports onStatePaused and skips the progress
        // math.
        int state = getPlayState();
        if (state == 4) {
            if (playVideoStateListener != null) {
                playVideoStateListener.onStatePaused();
            }
            return;
        }
        // States 6 and 7 return here without touching the counters or notifying.
        if (state == 6 || state == 10 || state == 7) {
            return;
        }

        // progressFloat is position over duration and playedPosition multiplies it back, giving
        // the current position: 4000 of 10000 gives 0.4 and 4000.
        long duration = videoView.getDuration();
        double current = videoManager.getCurrentPosition();
        double progressFloat = 1.0 * current / duration;
        double playedPosition = duration * progressFloat;
        // 当前位置比上次记录的小时，视为循环播放了一遍
        if (playedDuration <= playedPosition) {
            playedDuration = playedPosition;
        } else if (playedDuration > playedPosition) {
            // Position dropped below the last pass: playedDuration 9800 then position 200 raises
            // loopCount to 1 and restarts at 200.
            loopCount++;
            playedDuration = playedPosition;
        }

        // Truncated percentage: 0.4 gives 40, 0.999 gives 99.
        int progress = (int) (100 * progressFloat);

        // Notifies only when the percentage changes, so ticks within the same percent are dropped;
        // negative values are only logged.
        if (progress >= 0 && lastProgress != progress) {
            if (playInfoListener != null) {
                playInfoListener.onPlaying(progress);
            }
        } else if (progress < 0) {
            LogUtil.d(logTag, "mVideoView progress less than zero, progress:" + progress);
        }

        // Stored even when negative or not reported, so the next tick compares against it.
        lastProgress = progress;
    }
}
