package com.brirevan.framework.videoplayer.listener;

/**
 * 视频首帧渲染回调
 */
public interface VideoRenderFirstFrameListener {
    void onRenderFirstFrame();
}
