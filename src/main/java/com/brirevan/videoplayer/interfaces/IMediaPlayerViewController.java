package com.brirevan.videoplayer.interfaces;

import android.content.Context;

import com.brirevan.videoplayer.MediaControlViewContainer;

/**
 * 播放器视图（封面、控制面板、加载中）控制接口
 */
public interface IMediaPlayerViewController {

    void setViewContainer(MediaControlViewContainer viewContainer);

    void showControlPanel();

    void hideControlPanel();

    void showLoadingView();

    void hideLoadingView();

    void setCoverContent(Context context, Object object);

    void clearCoverData();

    void hideCoverView();

    void showCoverView();

    void release();
}
