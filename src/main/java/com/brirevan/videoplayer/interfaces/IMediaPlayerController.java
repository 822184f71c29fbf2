package com.brirevan.videoplayer.interfaces;

import android.graphics.Bitmap;

import com.brirevan.videoplayer.BeginFirstFrameInfo;
import com.brirevan.videoplayer.PlayVideoConfig;

/**
 * 视频控制抽象，定义播放器接口
 */
public interface IMediaPlayerController {

    /**
     * 开始播放
     * @param url 播放或者缓存地址
     * @param cacheUrl 缓存地址
     * @param isLandscapeVideo 是否是横屏视频， true 为横屏，false为竖屏
     */
    void startPlay(String url, String cacheUrl, boolean isLandscapeVideo);

    /**
     * 开始播放
     * @param isLandscapeVideo  是否是横屏视频， true 为横屏，false为竖屏
     * @param url 播放地址
     */
    void startPlay(boolean isLandscapeVideo, String url);

    /**
     * 继续播放视频，将暂停状态恢复为播放状态
     */
    void continuePlay();

    /**
     * 暂停播放
     */
    void pausePlay();

    /**
     * 停止播放视频
     */
    void stopPlay();

    /**
     * 重置播放器
     */
    void resetVideo();

    /**
     * 跳转到指定位置播放视频
     * @param playPosition 视频播放的指定位置
     */
    void seekTo(long playPosition);

    /**
     * 返回当前视频的播放状态
     * @return 播放状态
     */
    int getPlayState();

    /**
     * 返回当前视频已被播放的时间
     * @return 视频已播放时间
     */
    double getCurrentVideoPlayDuration();

    /**
     * 销毁视频控制器
     */
    void destroyController();

    /**
     * 返回 PlayerFactory 使用 VideoManager 所占用的媒体播放器的位置
     * @return 媒体播放器的位置
     */
    int getPlayerUseVideoManagerPosition();

    /**
     * 返回 PlayerFactory 使用 VideoManager 所占用的媒体播放器的场景
     * @return 媒体播放的场景
     */
    int getPlayerUseVideoManagerScenes();

    /**
     * 获取当前播放的视频帧
     * @return 当前视频帧的 Bitmap 对象
     */
    Bitmap getCurrentFrame();

    /**
     * 隐藏显示的封面图
     */
    void hideCoverView();

    /**
     * 预加载播放资源
     * @param video 视频地址
     * @param videoDuration 视频时长
     */
    void preLoadPlayResource2(String video, float videoDuration);

    /**
     * 设置备用的视频链接
     * @param standbyVideoUrls 视频链接
     */
    void setStandByPlayData(String... standbyVideoUrls);

    /**
     * 开始播放
     * @param url 播放地址
     * @param isLandscapeVideo 是否是横屏视频
     */
    void startPlay(String url, boolean isLandscapeVideo);

    /**
     * 设置音量
     * @param volumeVal 音量
     */
    void setVolume(float volumeVal);

    /**
     * 设置播放配置信息
     *
     * @param playVideoConfig PlayVideoConfig
     */
    void setPlayConfig(PlayVideoConfig playVideoConfig);

    /**
     * 设置视频加载监听
     * @param onBufferingListener OnBufferingListener
     */
    void setOnBufferingListener(OnBufferingListener onBufferingListener);

    /**
     *  设置 播放自动切换控制器 监听
     * @param onAutoChangeControllerListener 自动切换控制器监听
     */
    void setOnAutoChangeControllerListener(OnAutoChangeControllerListener onAutoChangeControllerListener);

    /**
     * 设置视频播放监听
     * @param onPlayInfoListener OnPlayInfoListener
     */
    void setOnPlayInfoListener(OnPlayInfoListener onPlayInfoListener);

    /**
     * 设置视频播放结束监听
     * @param onPlayCompletionListener OnPlayCompletionListener
     */
    void setOnPlayCompletionListener(OnPlayCompletionListener onPlayCompletionListener);

    /**
     * 设置第一帧渲染监听
     * @param listener OnPlayRenderFirstFrameListener
     */
    void setOnPlayRenderFirstFrameListener(OnPlayRenderFirstFrameListener listener);

    /**
     * 设置是否只做缓冲，不做播放
     * @param bufferingEnabled 是否只做缓冲
     */
    void setBufferingEnabled(boolean bufferingEnabled);

    /**
     * 设置开始播放的位置
     * @param position 开始播放的位置
     */
    void setSeekOnStart(long position);

    /**
     * 设置播放过程中播放状态回调监听
     * @param listener OnPlayVideoStateListener
     */
    void setOnPlayVideoStateListener(OnPlayVideoStateListener listener);

    /**
     * 视频控制器监听类， 自动切换控制器回调
     */
    interface OnAutoChangeControllerListener {
        /**
         * 自动切换控制器回调
         * @param url 播放源
         * @param isLandscapeVideo 是否是横屏视频，true 横屏 ；false 竖屏
         * @return 是否自动切换控制器
         */
        boolean autoChangeController(String url, boolean isLandscapeVideo);

    }

    /**
     * 视频控制器监听类，播放进度、播放失败回调
     */
    interface OnPlayInfoListener {
        /**
         * 播放中，播放进度更新的回调
         * @param currentPos 当前位置
         */
        void onPlaying(int currentPos);

        /**
         * 播放失败
         * @param errorCode 错误代码
         */
        void onPlayFailed(int errorCode);
    }

    /**
     * 视频控制器监听类，视频加载回调
     */
    interface OnBufferingListener {
        /**
         * 视频加载进度变化
         * @param percent    百分比
         */
        void onBufferingUpdate(int percent,boolean isBuffering);

        /**
         * 视频缓冲结束
         * @param playUrl 播放地址
         */
        void onBufferingFinish(String playUrl);
    }

    /**
     * 视频控制器监听类，视频播放结束回调
     */
    interface OnPlayCompletionListener {
        /**
         *  播放结束
         */
        void onPlayCompletion();

    }

    /**
     *  播放 第一帧加载监听
     */
    interface OnPlayRenderFirstFrameListener {
        /**
         * Called when the first frame starts to render, with its details in BeginFirstFrameInfo.
         * Like OnPlayCompletionListener, this interface has a single method, so a lambda can
         * implement it.
         */
        void beginRenderFirstFrame(BeginFirstFrameInfo beginFirstFrameInfo);
    }

    /**
     * 播放状态回调，如：播放准备状态、播放中、暂停、出错、缓冲、播放结束等
     */
    interface OnPlayVideoStateListener {
        /**
         * 状态：idle
         */
        void onStateIdle();

        /**
         * 状态：prepared
         */
        void onStatePrepared();

        /**
         * 状态：playing
         */
        void onStatePlaying();

        /**
         * 状态：paused
         */
        void onStatePaused();

        /**
         * 状态：buffering
         */
        void onStateBuffering();

        /**
         * 状态：completed
         */
        void onStateCompleted();

        /**
         * 状态：error
         */
        void onStateError();

    }

}
