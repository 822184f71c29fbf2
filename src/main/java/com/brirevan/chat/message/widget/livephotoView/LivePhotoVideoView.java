/*
 * Drives a video player for the video part of a live photo in two modes. A preview plays briefly
 * and pauses 500 ms after its first frame renders. A full playback reports completion through the
 * listener. The fields isAllPlay and currentPrePlayVideoPath are shared by these calls and by the
 * delayed preview callback. This lets a later full play, or a newer preview, stop an older
 * preview's timer from pausing the player. The constructor configures the player once;
 * prePlayVideo and playVideo start playback and register callbacks, and stopVideo, pauseVideo and
 * destroy end or release it.
 */
package com.brirevan.chat.message.widget.livephotoView;

import android.content.Context;
import android.text.TextUtils;
import android.widget.ImageView;

import com.brirevan.bean.util.ChatFileManager;
import com.brirevan.business.common.utils.LoadVideoPlayerImageHandler;
import com.brirevan.log.LogUtil;
import com.brirevan.videoplayer.BeginFirstFrameInfo;
import com.brirevan.videoplayer.MediaControlViewContainer;
import com.brirevan.videoplayer.PlayVideoConfig;
import com.brirevan.videoplayer.interfaces.IMediaPlayerController;
import com.brirevan.videoplayer.widget.XtcVideoPlayer;

import java.util.Objects;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;

/**
 * 用于处理播放实况图片视频的View
 */
public  class LivePhotoVideoView {

    private static final String TAG = LivePhotoVideoView.class.getSimpleName();
    /**
     * 视频播放器
     */
    private XtcVideoPlayer xtcVideoPlayer;

    /**
     * 是否正在完整播放
     */
    private boolean isAllPlay = false;
    /**
     * 预播放的视频path
     */
    private String currentPrePlayVideoPath;

    /**
     * 构造函数
     * @param context 上下文对象
     * @param xtcVideoPlayer 播放视频View
     * @param imageView 默认图片
     */
    public LivePhotoVideoView(Context context, XtcVideoPlayer xtcVideoPlayer, ImageView imageView) {
        // Order matters here: the control-view container and the media controller are set before
        // initPlayerViewController builds the player view. All other methods assume xtcVideoPlayer
        // is this non-null instance.
        this.xtcVideoPlayer = xtcVideoPlayer;
        // 播放配置的初始化
        PlayVideoConfig playVideoConfig = getPlayVideoConfig();
        // 播放视频UI的初始化配置
        xtcVideoPlayer.setMediaControlViewContainer(new MediaControlViewContainer
                .Builder()
                .build());
        // 播放的初始化
        xtcVideoPlayer.setMediaPlayerController(context
                , 1
                , playVideoConfig);
        // 初始化播放器view
        xtcVideoPlayer.initPlayerViewController();
    }


    /**
     * 预播放视频
     *
     * @param filePath           视频播放URL
     * @param completionListener 播放视频监听
     */
    public synchronized void prePlayVideo(String filePath, IVideoView.OnPlayVideoListener completionListener) {
        // Marks the player as previewing and records which path is current, so the delayed
        // callback below can tell whether it still belongs to the active preview.
        isAllPlay = false;
        currentPrePlayVideoPath = filePath;
        // 预播放视频，从300毫秒处开始
        xtcVideoPlayer.setSeekOnStart(300);
        xtcVideoPlayer.startPlay(false, filePath);

        // The callbacks are registered after startPlay, and each one captures this call's filePath
        // and listener.
        xtcVideoPlayer.setOnPlayRenderFirstFrameListener(new IMediaPlayerController.OnPlayRenderFirstFrameListener() {
            @Override
            public void beginRenderFirstFrame(BeginFirstFrameInfo info) {
                if (null != completionListener) {
                    LogUtil.d(TAG, "prePlayVideo beginRenderFirstFrame");
                    completionListener.beginRenderFirstFrame();
                }
                // 首帧渲染后延时500毫秒停止预播放，回调时需匹配当前预播放的视频，再执行回调
                Observable.timer(500, TimeUnit.MILLISECONDS)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Subscriber<Long>() {
                            @Override
                            public void onCompleted() {

                            }

                            @Override
                            public void onError(Throwable e) {
                                // A failure of the timer stream is reported as an error for this
                                // call's path.
                                if (null != completionListener) {
                                    completionListener.onError(filePath);
                                }
                            }

                            @Override
                            public void onNext(Long aLong) {
                                // Example: prePlayVideo("a") is followed by prePlayVideo("b")
                                // within 500 ms. When a's timer fires, the current path is "b" and
                                // isAllPlay is false. The else branch only logs, so b's preview is
                                // not paused by a's timer. If playVideo ran in between, isAllPlay
                                // is true and the full playback is left running.
                                if (!TextUtils.isEmpty(currentPrePlayVideoPath)
                                        && !TextUtils.isEmpty(filePath)) {
                                    LogUtil.i(TAG, "预播放视频完成暂停播放");
                                    if (Objects.equals(currentPrePlayVideoPath, filePath)
                                            && !isAllPlay) {
                                        pauseVideo();
                                        if (null != completionListener) {
                                            completionListener.onCompletion();
                                        }
                                    } else if (isAllPlay) {
                                        LogUtil.i(TAG, "当前正在正常播放此实况照片,不做处理");
                                    } else {
                                        LogUtil.i(TAG
                                                , "当前预播放的视频，与回调播放完成视频不一致，不做处理 currentPrePlayVideoPath："
                                                        + currentPrePlayVideoPath + " filePath:"
                                                        + filePath);
                                    }
                                }
                            }
                        });
            }
        });
        // A playback failure during preview is reported with the preview's path; errorType is not
        // forwarded.
        xtcVideoPlayer.setOnPlayInfoListener(new IMediaPlayerController.OnPlayInfoListener() {
            @Override
            public void onPlaying(int percent) {

            }

            @Override
            public void onPlayFailed(int errorType) {
                if (null != completionListener) {
                    completionListener.onError(filePath);
                }
            }
        });
        LogUtil.d(TAG, "prePlayVideo videoView:" + this + " filePath:" + filePath);
    }

    /**
     * 开始播放视频
     *  @param filePath           视频播放URL
     * @param isFullWindow       是否全屏播放
     * @param completionListener 播放Listener
     */
    public synchronized void playVideo(String filePath, boolean isFullWindow, IVideoView.OnPlayVideoListener completionListener) {
        // Setting isAllPlay before starting keeps any pending preview timer from pausing this full
        // playback. currentPrePlayVideoPath is left unchanged.
        isAllPlay = true;
        xtcVideoPlayer.startPlay(isFullWindow, filePath);
        xtcVideoPlayer.setOnPlayRenderFirstFrameListener(new IMediaPlayerController.OnPlayRenderFirstFrameListener() {
            @Override
            public void beginRenderFirstFrame(BeginFirstFrameInfo info) {
                if (null != completionListener) {
                    completionListener.beginRenderFirstFrame();
                }
            }
        });

        xtcVideoPlayer.setOnPlayInfoListener(new IMediaPlayerController.OnPlayInfoListener() {
            @Override
            public void onPlaying(int percent) {

            }

            @Override
            public void onPlayFailed(int errorType) {
                if (null != completionListener) {
                    completionListener.onError(filePath);
                }
            }
        });

        // Only full playback registers a completion listener. A preview signals completion through
        // its timer instead.
        xtcVideoPlayer.setOnPlayCompletionListener(new IMediaPlayerController.OnPlayCompletionListener() {
            @Override
            public void onPlayCompletion() {
                if (null != completionListener) {
                    completionListener.onCompletion();
                }
            }
        });
    }

    /**
     * 停止播放
     */
    public synchronized void stopVideo() {
        // Clearing isAllPlay lets a later preview timer for the current path pause the player
        // again.
        isAllPlay = false;
        xtcVideoPlayer.stopPlay();
    }

    /**
     * 暂停播放
     */
    public synchronized void pauseVideo() {
        // Unlike the other methods, this one tolerates a null player and does nothing in that
        // case.
        if (null == xtcVideoPlayer) {
            return;
        }
        // 3：正在播放
        if (xtcVideoPlayer.getPlayState() == 3) {
            // Pausing only from the playing state leaves a player that is stopped, buffering or
            // already paused untouched.
            xtcVideoPlayer.pausePlay();
        }
    }

    /**
     * 销毁视频
     */
    public synchronized void destroy() {
        // Releases the player controller; the other methods still call xtcVideoPlayer after this,
        // so callers should stop using this instance.
        xtcVideoPlayer.destroyController();
    }

    /**
     * 是否播放状态
     */
    public boolean isPlaying() {
        // Not synchronized, so it reads the player state without taking this object's lock.
        return xtcVideoPlayer.getPlayState() == 3;
    }

    /**
     * 初始化播放配置
     */
    private PlayVideoConfig getPlayVideoConfig() {
        // Looping is enabled, so a preview keeps running until the 500 ms timer pauses it, and
        // full playback can repeat.
        return new PlayVideoConfig.Builder()
                .setPlayController(0)
                .setCacheDir(ChatFileManager.getLivePhotoCachePath())//设置视频播放缓存的目录
                .setBufferingTimeout(4)//配置播放器视频缓冲4秒
                .setRenderType(3)//配置显示视频播放View的类型
                .setStartPosition(2)//视频起始播放位置
                .setUseDecoderOverride(true)//使用解码
                .setLooping(true)//设置循环播放
                .setImageLoadHandler(new LoadVideoPlayerImageHandler())//视频开关图标加载操作
                .build();
    }
}
