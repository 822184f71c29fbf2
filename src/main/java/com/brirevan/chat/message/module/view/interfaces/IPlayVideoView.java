/*
 * Declares playback callbacks for a single video, covering start, first-frame rendering, pause,
 * continue, replay, completion and failure, plus progress and buffering updates. bufferComplete
 * hands over one video path as a String, while dealScreenOff receives an android Bitmap.
 */
package com.brirevan.chat.message.module.view.interfaces;

import android.graphics.Bitmap;

import com.brirevan.architecture.mvp.core.MvpView;

/**
 * Description : 播放视频fragment接口
 *
 */
public interface IPlayVideoView extends MvpView{
    /**
     * 查看视频
     */
    void playVideo();

    /**
     * The boolean tells the implementer whether this render is the first frame.
     */
    void beginRenderFirstFrame(boolean isFirstFrame);

    /**
     * 查看视频完成
     */
    void playVideoComplete();

    /**
     * 播放错误
     */
    void playVideoFailed();

    /**
     * 继续播放视频
     */
    void continuePlayVideo(boolean isContinue);

    /**
     * 暂停播放视频
     */
    void pausePlayVideo();

    /**
     * 重放播放视频
     */
    void replayVideo(boolean isReplay);

    /**
     * 跳转到录制页面
     */
    void startToRecordActivity();

    /**
     * 显示可预览
     */
    void enableToPreview();

    /**
     * Progress arrives as a bare int; this interface fixes no unit or range for it.
     */
    void updatePlayingProgress(int progress);

    void dealScreenOff(Bitmap bitmap);

    /**
     * 缓冲完成的回调
     */
    void bufferComplete(String videoPath);

    /**
     * 正在加载视频最新的进度
     *
     * @param videoProgress 加载进度
     */
    void bufferOnlineVideo(int videoProgress);
}
