/*
 * A FrameLayout that hosts one of two playback kernels, chosen by the integer given to
 * setMediaPlayerController (1 for IJK/GSY, 2 for QiNiu). It inflates that kernel's layout into
 * itself and wires together a playback controller, a view controller and a control-view container.
 * Most public methods log and return early, with -1 or 0 for getters, when the controller they
 * need is absent; otherwise they pass the call on to that controller. setMediaPlayerController
 * must run before playback, and listeners given to the setters are also kept in fields. When the
 * active controller calls autoChangeController, the player removes its layout, switches to the
 * other kernel, reattaches the listeners and restarts the same URL. The next startPlay(String,
 * boolean) switches back.
 */
package com.brirevan.videoplayer.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewStub;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.brirevan.framework.videoplayer.MultiQiNiuVideoManager;
import com.brirevan.bean.util.HandlerUtil;
import com.brirevan.common.util.StartupManage;
import com.brirevan.framework.videoplayer.utils.ThreadCheck;
import com.brirevan.framework.videoplayer.view.GsyBaseVideoView;
import com.brirevan.framework.videoplayer.view.QiNiuBaseVideoView;
import com.brirevan.log.LogUtil;
import com.brirevan.videoplayer.BaseMediaPlayerViewController;
import com.brirevan.videoplayer.MediaControlViewContainer;
import com.brirevan.videoplayer.PlayVideoConfig;
import com.brirevan.videoplayer.R;
import com.brirevan.videoplayer.impl.GsyPlayController;
import com.brirevan.videoplayer.impl.GsyPlayerViewController;
import com.brirevan.videoplayer.impl.IjkPlayerVideoStateListenerImpl;
import com.brirevan.videoplayer.impl.QiNiuPlayerController;
import com.brirevan.videoplayer.impl.QiNiuPlayerVideoStateListenerImpl;
import com.brirevan.videoplayer.impl.QiNiuPlayerViewController;
import com.brirevan.videoplayer.interfaces.IMediaPlayerController;
import com.brirevan.videoplayer.interfaces.IMediaPlayerController.OnAutoChangeControllerListener;
import com.brirevan.videoplayer.interfaces.IMediaPlayerController.OnBufferingListener;
import com.brirevan.videoplayer.interfaces.IMediaPlayerController.OnPlayCompletionListener;
import com.brirevan.videoplayer.interfaces.IMediaPlayerController.OnPlayInfoListener;
import com.brirevan.videoplayer.interfaces.IMediaPlayerController.OnPlayRenderFirstFrameListener;
import com.brirevan.videoplayer.interfaces.IMediaPlayerViewController;
import com.brirevan.videoplayer.interfaces.IXtcVideoPlayer;
import com.brirevan.videoplayer.util.PlayerSupportControllerUtil;

/**
 * 描述: 视频播放器common
 *
 */
public class XtcVideoPlayer extends FrameLayout implements OnAutoChangeControllerListener, IXtcVideoPlayer {

    private static final String TAG = "XtcVideoPlayer";

    /**
     * Context from the last kernel setup; changeController reuses it to build the other kernel.
     */
    private Context mContext;

    /**
     * Playback kernel wrapper, null until a kernel is set up; the playback forwarding methods
     * check it before each call.
     */
    private IMediaPlayerController mediaPlayerController;
    /**
     * The init methods create one only while this is null, so one set earlier through
     * setMediaPlayerViewController survives; changeController nulls it to get one that matches the
     * new kernel.
     */
    private IMediaPlayerViewController mediaPlayerViewController;
    private MediaControlViewContainer mediaControlViewContainer;
    /**
     * True only when initPlayerViewController built the container from the inflated layout's stub;
     * false when it came from setMediaControlViewContainer. changeController reads it to decide
     * whether to discard the container.
     */
    private boolean defaultViewContainer;
    /**
     * Kept so changeController can set up the other kernel with the same config.
     */
    private PlayVideoConfig playVideoConfig;

    private View mVideoView;
    private View mRootView;

    /**
     * Listeners are cached here so changeController can hand them to the new kernel's controller.
     */
    private OnPlayInfoListener playInfoListener;
    private OnPlayRenderFirstFrameListener playRenderFirstFrameListener;
    private OnBufferingListener bufferingListener;
    private OnPlayCompletionListener playCompletionListener;
    /**
     * Kernel id last recorded: starts at 0, and holds 1, 2 or any unknown id passed in. It stays
     * unchanged when the requested kernel is unsupported.
     */
    private int currentController;
    /**
     * Set by autoChangeController after an automatic switch and cleared by startPlay; while it is
     * set, startPlay(String, boolean) switches back first.
     */
    private boolean autoChanged;
    /**
     * Result of the most recent library support check in setMediaPlayerController.
     */
    private boolean currentControllerSupport;

    /**
     * 传递给播放状态监听的首帧对象
     */
    private Object firstVideoFrame;

    /**
     * None of the constructors sets anything up; the view stays empty until
     * setMediaPlayerController(Context, int...) inflates a kernel layout.
     */
    public XtcVideoPlayer(Context context) {
        super(context);
    }

    public XtcVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public XtcVideoPlayer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setMediaPlayerController(Context context, int playController) {
        // Uses a config built with the builder's defaults.
        setMediaPlayerController(context, playController, new PlayVideoConfig.Builder().build());
    }

    /**
     * The config is stored before any check, so it is kept even when the kernel is unsupported.
     * For ids 1 and 2, a failed library check returns without inflating and leaves
     * currentController alone. For example, passing 2 without QiNiu logs an error and leaves the
     * view empty. Any other id inflates nothing but is still recorded.
     */
    public void setMediaPlayerController(Context context, int playController, PlayVideoConfig playVideoConfig) {
        this.playVideoConfig = playVideoConfig;
        switch (playController) {
            case 1: // IJK
                currentControllerSupport = PlayerSupportControllerUtil.isIjkSupported();
                if (!isSupportCurrentController()) {
                    LogUtil.e(TAG, "current library config not support ijk controller，check you import library");
                    return;
                }
                initGsyView(context, playVideoConfig);
                LogUtil.d(TAG, "setMediaPlayerController playController = [IJK]");
                break;
            case 2: // QINIU
                currentControllerSupport = PlayerSupportControllerUtil.isQiNiuSupported();
                if (!isSupportCurrentController()) {
                    LogUtil.e(TAG, "current library config not support qiNiu controller，check you import library");
                    return;
                }
                initQiNiuView(context, playVideoConfig);
                LogUtil.d(TAG, "setMediaPlayerController playController = [QINIU]");
                break;
            default:
                break;
        }
        // Reached only after a successful setup or an unknown id; changeController reads this to
        // pick the opposite kernel.
        currentController = playController;
    }

    /**
     * Replaces only the playback controller: no layout, view controller, state listener or
     * currentController is set here.
     */
    public void setMediaPlayerController(IMediaPlayerController mediaPlayerController) {
        this.mediaPlayerController = mediaPlayerController;
    }

    /**
     * Call this before setMediaPlayerController so initPlayerViewController uses these views
     * instead of inflating the default stub; being non-default also keeps the container across a
     * kernel switch.
     */
    public void setMediaControlViewContainer(MediaControlViewContainer mediaControlViewContainer) {
        this.mediaControlViewContainer = mediaControlViewContainer;
        defaultViewContainer = false;
    }

    public void setMediaPlayerViewController(IMediaPlayerViewController mediaPlayerViewController) {
        this.mediaPlayerViewController = mediaPlayerViewController;
    }

    public Object getFirstVideoFrame() {
        return this.firstVideoFrame;
    }

    /**
     * The init methods pass the current value to the state listener they create, so a value set
     * afterwards reaches a listener only at the next kernel setup.
     */
    public void setFirstVideoFrame(Object firstVideoFrame) {
        this.firstVideoFrame = firstVideoFrame;
    }

    //-----------------------------  【 播放控制器 操作接口】 -----------------------------

    /**
     * 设置播放器播放前配置
     *
     * @param playConfig {@link PlayVideoConfig} 播放配置
     */
    @Override
    public void setPlayConfig(PlayVideoConfig playConfig) {
        if (mediaPlayerController == null) {
            LogUtil.e(TAG, "setPlayConfig must setMediaPlayerController");
            return;
        }
        mediaPlayerController.setPlayConfig(playConfig);
    }

    /**
     * 开始播放视频
     *
     * @param baseUrl           视频文件路径
     * @param videoId           视频文件唯一id
     * @param isLowerDefinition 是否支持低清
     */
    @Override
    public void startPlay(String baseUrl, String videoId, boolean isLowerDefinition) {
        if (mediaPlayerController == null) {
            LogUtil.e(TAG, "startPlay must setMediaPlayerController");
            return;
        }
        // Joins the two strings with no separator, e.g. "dir/" + "clip" gives "dir/clip", so
        // baseUrl must already end with any separator needed.
        startPlay(isLowerDefinition, baseUrl + videoId);
    }


    /**
     * 开始播放视频
     *
     * @param isLowerDefinition 是否支持低清
     * @param playUrl           视频文件url
     */
    @Override
    public void startPlay(boolean isLowerDefinition, String playUrl) {
        if (mediaPlayerController == null) {
            LogUtil.e(TAG, "startPlay must setMediaPlayerController");
            return;
        }

        StartupManage.startMethodStartupTime("播放前置工作");

        mediaPlayerController.startPlay(isLowerDefinition, playUrl);
        mediaPlayerViewController.hideControlPanel();
        // Unlike the (String, boolean) overload, this does not switch back an automatically
        // changed kernel; it only clears the flag.
        autoChanged = false;
    }

    @Override
    public void startPlay(String playUrl, boolean isLoop) {
        if (mediaPlayerController == null) {
            LogUtil.e(TAG, "startPlay must setMediaPlayerController");
            return;
        }

        StartupManage.startMethodStartupTime("播放前置工作");
        StartupManage.startMethodStartupTime("startPlay");

        // A set flag means the previous play ran on the other kernel after an automatic switch;
        // switching back restores the caller's chosen kernel before the new URL plays.
        if (autoChanged) {
            LogUtil.d(TAG, "startPlay last state happen autoChanged controller, reduction controller");
            changeController();
        }
        mediaPlayerController.startPlay(playUrl, isLoop);
        mediaPlayerViewController.hideControlPanel();
        // The control panel is hidden and the loading view shown as playback begins.
        mediaPlayerViewController.showLoadingView();

        StartupManage.endMethodStartupTime("startPlay");
        // Cleared last; autoChangeController sets it to true again only after this call returns,
        // so the flag stays true while the switched kernel plays.
        autoChanged = false;
    }

    /**
     * 暂停播放
     */
    @Override
    public void pausePlay() {
        if (mediaPlayerController == null) {
            LogUtil.e(TAG, "pausePlay must setMediaPlayerController");
            return;
        }

        StartupManage.startMethodStartupTime("pausePlay");

        // Cannot be -1 here, because the controller was checked above.
        int currentState = getPlayState();

        // For any state other than 5 and 0 the controller pauses; in those two states nothing is
        // paused and only the cover view is shown.
        if (currentState != 5
            && currentState != 0) {
            mediaPlayerController.pausePlay();
        } else {
            // The cover view is a View, so it is changed directly on the main thread or posted
            // there through HandlerUtil from other threads; a posted change runs after this method
            // returns.
            if (ThreadCheck.isMainThread()) {
                mediaPlayerViewController.showCoverView();
            } else {
                HandlerUtil.runOnUIThread(new Runnable() {
                    @Override
                    public void run() {
                        mediaPlayerViewController.showCoverView();
                    }
                });
            }
            LogUtil.i(TAG, "current was pause,but needShowCover");
        }

        StartupManage.endMethodStartupTime("pausePlay");
    }

    /**
     * 继续播放
     */
    @Override
    public void continuePlay() {
        if (mediaPlayerController == null) {
            LogUtil.e(TAG, "continuePlay must setMediaPlayerController");
            return;
        }

        mediaPlayerController.continuePlay();
    }

    /**
     * 停止播放
     */
    @Override
    public void stopPlay() {
        if (mediaPlayerController == null) {
            LogUtil.e(TAG, "stopPlay must setMediaPlayerController");
            return;
        }
        StartupManage.startMethodStartupTime("stopPlay");
        mediaPlayerController.stopPlay();
        StartupManage.endMethodStartupTime("stopPlay");
    }

    /**
     * 重置视频
     */
    @Override
    public void resetVideo() {
        if (mediaPlayerController == null) {
            LogUtil.e(TAG, "resetVideo must setMediaPlayerController");
            return;
        }
        StartupManage.startMethodStartupTime("resetVideo");
        mediaPlayerController.resetVideo();
        StartupManage.endMethodStartupTime("resetVideo");
    }

    /**
     * 在播放前设置seek操作
     *
     * @param position 设置播放位置
     */
    @Override
    public void setSeekOnStart(long position) {
        if (mediaPlayerController == null) {
            LogUtil.e(TAG, "setSeekOnStart must setMediaPlayerController");
            return;
        }
        mediaPlayerController.setSeekOnStart(position);
    }

    /**
     * 获取当前视频播放时长
     */
    @Override
    public double getCurrentVideoPlayDuration() {
        if (mediaPlayerController == null) {
            LogUtil.e(TAG, "getCurrentVideoPlayDuration must setMediaPlayerController");
            return 0d;
        }
        return mediaPlayerController.getCurrentVideoPlayDuration();
    }

    /**
     * 清空播放时长数据
     */
    @Override
    public void clearPlayDurationData() {
        if (mediaPlayerController == null) {
            LogUtil.e(TAG, "clearPlayDurationData must setMediaPlayerController");
            return;
        }
        mediaPlayerController.hideCoverView();
    }

    /**
     * 获取当前播放器的状态
     */
    @Override
    public int getPlayState() {
        if (mediaPlayerController == null) {
            LogUtil.e(TAG, "getPlayState must setMediaPlayerController");
            // -1 means no controller is set; pausePlay never sees it because it checks first.
            return -1;
        }
        return mediaPlayerController.getPlayState();
    }

    /**
     * 获取播放器所在video管理器
     */
    @Override
    public int getPlayerUseVideoManagerPosition() {
        if (mediaPlayerController == null) {
            LogUtil.e(TAG, "getPlayerUseVideoManagerPosition must setMediaPlayerController");
            return -1;
        }
        return mediaPlayerController.getPlayerUseVideoManagerPosition();
    }

    /**
     * 获取播放器所在video管理器场景分类
     */
    @Override
    public int getPlayerUseVideoManagerScenes() {
        if (mediaPlayerController == null) {
            LogUtil.e(TAG, "getPlayerUseVideoManagerScenes must setMediaPlayerController");
            return -1;
        }
        return mediaPlayerController.getPlayerUseVideoManagerScenes();
    }

    /**
     * 销毁播放控制器
     */
    @Override
    public void destroyController() {
        if (mediaPlayerController == null) {
            LogUtil.e(TAG, "destroyController must setMediaPlayerController");
            return;
        }
        mediaPlayerController.destroyController();
    }

//-----------------------------  【 播放控制器 操作接口】 -----------------------------

    /**
     * 预加载视频播放资源
     */
    @Override
    public void preLoadPlayResource(String videoResourcePath, float showPercentage) {
        if (mediaPlayerController == null) {
            LogUtil.e(TAG, "preLoadPlayResource must setMediaPlayerController");
            return;
        }
        // Passes the call on to the controller's preLoadPlayResource2.
        mediaPlayerController.preLoadPlayResource2(videoResourcePath, showPercentage);
    }

    /**
     * 设置在后台待播放数据
     */
    @Override
    public void setStandByPlayData(String... standByPlayData) {
        if (mediaPlayerController == null) {
            LogUtil.e(TAG, "setStandByPlayData must setMediaPlayerController");
            return;
        }
        mediaPlayerController.setStandByPlayData(standByPlayData);
    }

    /**
     * 设置播放器音量
     *
     * @param volume 音量
     */
    @Override
    public void setVolume(float volume) {
        if (mediaPlayerController == null) {
            LogUtil.e(TAG, "setVolume must setMediaPlayerController");
            return;
        }
        mediaPlayerController.setVolume(volume);
    }
//-----------------------------  【 播放器视图(状态)控制器 操作接口】 -----------------------------

    /**
     * 设置覆盖物数据
     */
    @Override
    public void setCoverContent(Context context, Object url) {
        // Needs both controllers, although only the view controller receives the cover data.
        if (mediaPlayerController == null) {
            LogUtil.e(TAG, "setCoverContent must setMediaPlayerController");
            return;
        }
        if (mediaPlayerViewController == null) {
            LogUtil.e(TAG, "setCoverContent must setMediaPlayerViewController");
            return;
        }
        mediaPlayerViewController.setCoverContent(context, url);
    }

    /**
     * 清除覆盖物数据
     */
    @Override
    public void clearCoverContent() {
        // Checks only the view controller, so this works even when no playback controller is set.
        if (mediaPlayerViewController == null) {
            LogUtil.e(TAG, "clearCoverContent must setMediaPlayerViewController");
            return;
        }
        mediaPlayerViewController.clearCoverData();
    }

    /**
     * 隐藏图片覆盖物
     */
    @Override
    public void hideCoverView() {
        if (mediaPlayerViewController == null) {
            LogUtil.e(TAG, "hideCoverView must setMediaPlayerViewController");
            return;
        }
        mediaPlayerViewController.hideCoverView();
    }

    @Override
    public void seekTo(long position) {
        if (mediaPlayerController == null) {
            LogUtil.e(TAG, "seekTo must setMediaPlayerController");
            return;
        }
        mediaPlayerController.seekTo(position);
    }

//-----------------------------  【 播放器其他设置 】 -----------------------------


    /**
     * 是否启用缓冲监听
     *
     * @param bufferingEnabled true 启用缓冲监听 false不启用
     */
    @Override
    public void setBufferingEnabled(boolean bufferingEnabled) {
        if (mediaPlayerController == null) {
            LogUtil.e(TAG, "setBufferingEnabled must setMediaPlayerController");
            return;
        }
        mediaPlayerController.setBufferingEnabled(bufferingEnabled);
    }

    /**
     * 设置播放器回调
     *
     * @param playInfoListener 播放信息回调
     */
    @Override
    public void setOnPlayInfoListener(OnPlayInfoListener playInfoListener) {
        // Stored before the null check so changeController can reattach it. The init methods don't
        // apply stored listeners, so one set before setMediaPlayerController reaches a controller
        // only after a later switch.
        this.playInfoListener = playInfoListener;
        if (mediaPlayerController == null) {
            LogUtil.w(TAG, "setOnPlayInfoListener but mediaPlayerController is null,check init player");
            return;
        }
        mediaPlayerController.setOnPlayInfoListener(playInfoListener);
    }

    /**
     * 设置播放器回调
     *
     * @param playRenderFirstFrameListener 播放首帧回调
     */
    @Override
    public void setOnPlayRenderFirstFrameListener(OnPlayRenderFirstFrameListener playRenderFirstFrameListener) {
        // Follows the same caching rule as setOnPlayInfoListener.
        this.playRenderFirstFrameListener = playRenderFirstFrameListener;
        if (mediaPlayerController == null) {
            LogUtil.w(TAG, "setOnPlayRenderFirstFrameListener but mediaPlayerController is null,check init player");
            return;
        }
        mediaPlayerController.setOnPlayRenderFirstFrameListener(playRenderFirstFrameListener);
    }

    /**
     * 设置播放器缓冲中回调
     *
     * @param listener 缓冲中回调信息
     */
    @Override
    public void setOnBufferingListener(OnBufferingListener listener) {
        // Follows the same caching rule as setOnPlayInfoListener.
        this.bufferingListener = listener;
        if (mediaPlayerController == null) {
            LogUtil.w(TAG, "setOnBufferingListener but mediaPlayerController is null,check init player");
            return;
        }
        mediaPlayerController.setOnBufferingListener(listener);
    }

    /**
     * 设置播放器播放完成回调
     *
     * @param listener 播放完成回调信息
     */
    @Override
    public void setOnPlayCompletionListener(OnPlayCompletionListener listener) {
        // Kept in a field so a kernel switch carries this listener over.
        this.playCompletionListener = listener;
        if (mediaPlayerController == null) {
            LogUtil.w(TAG, "setOnBufferingListener but mediaPlayerController is null,check init player");
            return;
        }
        mediaPlayerController.setOnPlayCompletionListener(listener);
    }

    /**
     * 输出播放器信息
     */
    public String outputPlayerManagerInfo() {
        // Both getters return -1 when no controller is set, giving "管理器ID [-1], 管理器场景分类ID[-1]".
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append(String.format("管理器ID [%d], 管理器场景分类ID[%d]",
                getPlayerUseVideoManagerPosition(), getPlayerUseVideoManagerScenes()));
        return stringBuilder.toString();
    }


    /**
     * Inflates the GSY layout into this view and builds a GsyPlayController over its video view.
     * It creates a GSY view controller only when none exists, then applies the config. Last it
     * registers the state listener and this player as the auto-change listener.
     */
    private void initGsyView(Context context, PlayVideoConfig playVideoConfig) {
        mContext = context;

        setBackgroundColor(getResources().getColor(R.color.color_black));
        // With attachToRoot true, inflate returns this player itself, so mRootView and the later
        // findViewById calls cover every child of this FrameLayout.
        mRootView = LayoutInflater.from(context).inflate(R.layout.layout_gsy_video_play_view, this, true);
        mVideoView = mRootView.findViewById(R.id.gsy_base_VideoView);

        // A new controller is created on every setup, including the one run by changeController.
        mediaPlayerController = new GsyPlayController(context, (GsyBaseVideoView) mVideoView);

        // A view controller that already exists is kept. This includes one set through
        // setMediaPlayerViewController and one left over from an earlier init.
        if (mediaPlayerViewController == null) {
            mediaPlayerViewController = new GsyPlayerViewController((GsyBaseVideoView) mVideoView, playVideoConfig.getImageLoadHandler());
        }
        initPlayerViewController();
        // By the time the state listener is built, the view controller already has its container
        // from initPlayerViewController.
        mediaPlayerController.setPlayConfig(playVideoConfig);
        // Gets the field config, which is the same object as the parameter when called from
        // setMediaPlayerController, since that method stores it first; firstVideoFrame is passed
        // as it is now.
        mediaPlayerController.setOnPlayVideoStateListener(new IjkPlayerVideoStateListenerImpl(mContext, mediaPlayerController, mediaPlayerViewController, this.playVideoConfig, firstVideoFrame));
        mediaPlayerController.setOnAutoChangeControllerListener(this);
    }


    /**
     * 初始化七牛播放器view
     */
    private void initQiNiuView(Context context, PlayVideoConfig mediaPlayConfig) {
        // Mirrors initGsyView for QiNiu, except that renderType selects the layout: 2 inflates the
        // texture layout, and any other value inflates the surface layout.
        mContext = context;

        setBackgroundColor(getResources().getColor(R.color.color_black));
        mRootView = LayoutInflater.from(context).inflate(
                mediaPlayConfig.getRenderType() == 2 ? R.layout.layout_qiniu_video_play_view_texture : R.layout.layout_qiniu_video_play_view_suface, this, true);

        if (mRootView == null) {
            return;
        }

        mVideoView = mRootView.findViewById(R.id.plVideoView);
        mediaPlayerController = new QiNiuPlayerController(context, (QiNiuBaseVideoView) mVideoView);
        if (mediaPlayerViewController == null) {
            mediaPlayerViewController = new QiNiuPlayerViewController((QiNiuBaseVideoView) mVideoView, mediaPlayConfig.getImageLoadHandler());
        }
        initPlayerViewController();
        mediaPlayerController.setPlayConfig(mediaPlayConfig);
        // Gets the parameter config rather than the field; the two are the same object when called
        // through setMediaPlayerController.
        mediaPlayerController.setOnPlayVideoStateListener(new QiNiuPlayerVideoStateListenerImpl(mContext, mediaPlayerController, mediaPlayerViewController, mediaPlayConfig, firstVideoFrame));
        mediaPlayerController.setOnAutoChangeControllerListener(this);
    }

    /**
     * Reuses an existing view controller and container. It creates a BaseMediaPlayerViewController
     * only when none is set, and inflates the default control stub only when there is no
     * container.
     */
    public void initPlayerViewController() {
        if (mediaPlayerViewController == null) {
            mediaPlayerViewController = new BaseMediaPlayerViewController();
        }

        if (mediaControlViewContainer == null) {
            // Looks up the stub in the current mRootView. An inflated ViewStub is replaced by its
            // layout, so a second lookup on the same layout would find no stub; changeController
            // removes the layout before a new one brings a fresh stub.
            View baseController = ((ViewStub) mRootView.findViewById(R.id.vs_base_controller)).inflate();
            ImageView ivCover = baseController.findViewById(R.id.iv_cover_view);
            ImageView ivPause = baseController.findViewById(R.id.iv_pause);
            TextView tvLoading = baseController.findViewById(R.id.tv_loading);
            mediaControlViewContainer = new MediaControlViewContainer.Builder().withCoverView(ivCover).withControlView(ivPause).withLoadingView(tvLoading).build();
            defaultViewContainer = true;
        }
        mediaPlayerViewController.setViewContainer(mediaControlViewContainer);
    }

    /**
     * Called by the active controller through OnAutoChangeControllerListener. While a switch has
     * happened and no startPlay has cleared it, this returns false without switching, so a second
     * call cannot bounce between kernels. Otherwise it switches kernel, restarts the same URL and
     * loop mode, and returns true.
     */
    @Override
    public boolean autoChangeController(String currentPlayUrl, boolean isLoop) {
        if (autoChanged) {
            LogUtil.i(TAG, "autoChangeController but already changed，don't need continue execution");
            return false;
        }
        LogUtil.d(TAG, "autoChangeController currentPlayUrl = [" + currentPlayUrl + "], isLoop = [" + isLoop + "] mainThread = [" + ThreadCheck.isMainThread() + "]");
        changeController();
        // autoChanged is still false here, so startPlay won't switch back again.
        startPlay(currentPlayUrl, isLoop);
        autoChanged = true;
        return true;
    }

    /**
     * 播放器内核发生置换
     */
    private void changeController() {
        // Drops the old kernel's layout, including its inflated control stub, before the new
        // kernel inflates its own.
        removeAllViews();
        // Only the info and first-frame listeners are detached from the old controller before it
        // is replaced.
        mediaPlayerController.setOnPlayInfoListener(null);
        mediaPlayerController.setOnPlayRenderFirstFrameListener(null);
        IMediaPlayerViewController oldViewController = mediaPlayerViewController;
        MediaControlViewContainer oldViewContainer = mediaControlViewContainer;
        // Nulled so the init method creates a view controller of the new kernel's type instead of
        // keeping the old one.
        mediaPlayerViewController = null;
        // A container the caller set holds the caller's own views and is kept; one inflated from
        // the removed layout is built again.
        if (defaultViewContainer) {
            mediaControlViewContainer = null;
        }
        // Picks the opposite kernel: 1 goes to 2 and 2 goes to 1. Any other value changes nothing
        // apart from the removed views and nulled fields, which the block below restores.
        switch (currentController) {
            case 1: // IJK
                setMediaPlayerController(mContext, 2, playVideoConfig);
                // Runs after the QiNiu setup, even when that setup returned early for lack of
                // support.
                MultiQiNiuVideoManager.releaseAllVideoManager(playVideoConfig.getPlayController());
                break;
            case 2: // QINIU
                setMediaPlayerController(mContext, 1, playVideoConfig);
                break;
            default:
                break;
        }
        // Still null only when the new kernel was unsupported or the id was unknown; the old view
        // controller and container are put back, and currentController keeps its old value.
        if (mediaPlayerViewController == null) {
            mediaPlayerViewController = oldViewController;
            mediaControlViewContainer = oldViewContainer;
        }
        // The info, first-frame, buffering and completion listeners are reattached to the new
        // controller.
        setOnPlayInfoListener(playInfoListener);
        setOnPlayRenderFirstFrameListener(playRenderFirstFrameListener);
        setOnBufferingListener(bufferingListener);
        setOnPlayCompletionListener(playCompletionListener);
    }

    private boolean isSupportCurrentController() {
        return currentControllerSupport;
    }

}
