package com.brirevan.framework.videoplayer.listener;

/**
 * 播放进度回调
 */
public interface GSYVideoProgressListener {
    void onProgress(int progress, int secProgress, int currentPosition, int duration);
}
