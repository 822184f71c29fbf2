package com.brirevan.share.view.playvideo;

import android.graphics.Bitmap;

import com.brirevan.architecture.mvp.core.MvpView;

/**
 * desc : 网络视频播放
 */
public interface IPlayShareVideoView extends MvpView {

  /**
   * dealScreenOff
   *
   * 息屏处理
   *
   * @param bitmap 缩略图
   */
  void dealScreenOff(Bitmap bitmap);

  /**
   * enableToPreview
   *
   * 使能视频预览
   */
  void enableToPreview();

  /**
   * bufferOnlineVideo
   *
   * 缓冲视频
   *
   * @param percent 百分比
   */
  void bufferOnlineVideo(int percent);

  /**
   * bufferComplete
   *
   * 缓冲完毕
   *
   * @param before 旧视频
   */
  void bufferComplete(String before);

  /**
   * beginRenderFirstFrame
   *
   * 开始渲染第一帧
   * @param disablePlayIcon 是否禁用播放按钮
   */
  void beginRenderFirstFrame(boolean disablePlayIcon);

  /**
   * playVideo
   *
   * 播放视频
   */
  void playVideo();

  /**
   * updatePlayingProgress
   *
   * 更新播放进度
   *
   * @param percent 播放百分比
   */
  void updatePlayingProgress(int percent);
  /**
   * pausePlayVideo
   *
   * 暂停播放
   */
  void pausePlayVideo();

  /**
   * continuePlayVideo
   *
   * 继续播放
   *
   * @param attachParent 是否添加
   */
  void continuePlayVideo(boolean attachParent);

  /**
   * playVideoComplete
   *
   * 播放完成
   */
  void playVideoComplete();

  /**
   * replayVideo
   *
   * 重新播放
   *
   * @param auto 自动
   */
  void replayVideo(boolean auto);

  /**
   * playVideoFailed
   *
   * 播放失败
   */
  void playVideoFailed();

}
