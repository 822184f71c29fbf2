package com.brirevan.videoplayer.interfaces;

import android.content.Context;

import com.brirevan.videoplayer.PlayVideoConfig;

/**
 * XtcVideoPlayer 视频播放基本方法，状态回调 接口
 */
public interface IXtcVideoPlayer {

    /**
     * 开始播放
     *
     * @param url              播放或缓存地址
     * @param cacheUrl         缓存地址
     * @param isLandscapeVideo 是否是横版视频， true 横版，false 竖版
     */
    void startPlay(String url, String cacheUrl, boolean isLandscapeVideo);

    /**
     * 开始播放
     *
     * @param url              播放地址
     * @param isLandscapeVideo 是否是横版视频， true 横版，false 竖版
     */
    void startPlay(String url, boolean isLandscapeVideo);

    /**
     * 开始播放
     *
     * @param isLandscapeVideo 是否是横版视频， true 横版，false 竖版
     * @param url              播放或缓存地址
     */
    void startPlay(boolean isLandscapeVideo, String url);

    /**
     * 继续播放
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
     * 跳转到播放器的指定位置
     *
     * @param playPosition 播放器的指定位置
     */
    void seekTo(long playPosition);

    /**
     * 获取视频播放状态
     *
     * @return 播放状态
     */
    int getPlayState();

    /**
     * 获取当前已经播放的视频时长
     *
     * @return 视频时长
     */
    double getCurrentVideoPlayDuration();

    /**
     * 释放播放器
     */
    void destroyController();

    /**
     * 返回 VideoManager 所占用的媒体播放器的位置
     *
     * @return 播放器位置
     */
    int getPlayerUseVideoManagerPosition();

    /**
     * 返回 VideoManager 所占用的媒体播放器的场景
     *
     * @return 播放器场景
     */
    int getPlayerUseVideoManagerScenes();

    /**
     * 隐藏播放器封面
     */
    void hideCoverView();

    /**
     * 设置视频加载监听
     *
     * @param onBufferingListener OnBufferingListener
     */
    public void setOnBufferingListener(IMediaPlayerController.OnBufferingListener onBufferingListener);

    /**
     * 设置视频播放监听
     *
     * @param onPlayInfoListener OnPlayInfoListener
     */
    public void setOnPlayInfoListener(IMediaPlayerController.OnPlayInfoListener onPlayInfoListener);

    /**
     * 设置视频播放结束监听
     *
     * @param onPlayCompletionListener OnPlayCompletionListener
     */
    public void setOnPlayCompletionListener(IMediaPlayerController.OnPlayCompletionListener onPlayCompletionListener);

    /**
     * 设置播放器封面内容
     * @param context Context
     * @param source 封面内容
     */
    void setCoverContent(Context context, Object source);

    /**
     * 清除播放器封面
     */
    void clearCoverContent();

    /**
     * 清除播放的 duration 数据
     */
    void clearPlayDurationData();

    /**
     * 设置播放从哪个位置开始
     * @param startSeekPosition 开始播放位置
     */
    void setSeekOnStart(long startSeekPosition);

    /**
     * 设置音量
     * @param volume 音量
     */
    void setVolume(float volume);

    /**
     * 设置播放配置
     * @param playVideoConfig PlayVideoConfig 对象
     */
    void setPlayConfig(PlayVideoConfig playVideoConfig);

    /**
     * 预加载播放资源
     * @param source 预播放视频资源地址
     * @param lastDuration 播放时长
     */
    void preLoadPlayResource(String source, float lastDuration);

    /**
     * 设置视频备播资源接口
     * @param sources 需要视频资源链接
     */
    void setStandByPlayData(String... sources);

    /**
     * 设置是否只用做缓冲
     * @param bufferingEnabled true,用作缓冲，不用作播放
     */
    void setBufferingEnabled(boolean bufferingEnabled);

    /**
     * 设置第一帧渲染监听
     * @param listener OnPlayRenderFirstFrameListener
     */
    void setOnPlayRenderFirstFrameListener(IMediaPlayerController.OnPlayRenderFirstFrameListener listener);

}
