package com.brirevan.chat.message.widget.livephotoView;

/**
 * 动态照片视频播放
 */
public interface IVideoView {

    /**
     * 播放回调：首帧开始渲染、出错（文件路径）、播放完成
     */
    interface OnPlayVideoListener {
        void beginRenderFirstFrame();

        void onError(String errMsg);

        void onCompletion();
    }
}
